/*
 * Feeds an endlessly looping banner pager and keeps a row of dot indicators in step with it. For a
 * non-empty list, getCount reports Integer.MAX_VALUE, and getCurrentPosition folds every pager
 * position back to a real list index. That index is used both for the image shown and for the
 * value passed to the click listener. The same object listens for page changes, so onPageSelected
 * can highlight the matching dot. The dots are created only by notifyDataSetChanged(list2); until
 * then onPageSelected finds no children and changes nothing.
 */
package com.brameria.hnrecovery.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.application.HNApplication;
import com.brameria.hnrecovery.bean.home.BannerBean;
import com.brameria.hnrecovery.widget.Banner.RecyclingPagerAdapter;

import java.util.List;

public class AutoImagePageAdapter extends RecyclingPagerAdapter implements
		ViewPager.OnPageChangeListener {
	private List<BannerBean.ChannellistEntity> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holds one ImageView per banner as dot indicators. It may be null, in which case all dot
	 * handling is skipped.
	 */
	private LinearLayout dotLayout;
	private OnPagerClickListener onPagerClickListener;

	public void setOnPagerClickListener(
			OnPagerClickListener onPagerClickListener) {
		this.onPagerClickListener = onPagerClickListener;
	}

	public AutoImagePageAdapter(List<BannerBean.ChannellistEntity> list, Context context,
			LinearLayout dotLayout) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);

		this.dotLayout = dotLayout;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup container) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.auto_layout, container,
					false);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The listener is set again on each bind because a recycled view may now show a different
		// page.
		vh.img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onPagerClickListener != null) {
					// 传递真正的position
					onPagerClickListener
							.onPagerClickListener(getCurrentPosition(position));
				}
			}
		});
		// 加载网络图片
		if (list.get(getCurrentPosition(position)) != null) {
			// Type 0 images hold a path relative to the server host. Any other type holds an
			// address that is used as it is.
			if (list.get(getCurrentPosition(position)).getType() == 0) {
				HNApplication.downloadImage(HttpDomain.IP
						+ list.get(getCurrentPosition(position)).getImg(),
						vh.img);
			} else {
				HNApplication.downloadImage(
						list.get(getCurrentPosition(position)).getImg(), vh.img);
			}
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView priceText;

		public ViewHolder(View convertView) {
			img = (ImageView) convertView.findViewById(R.id.imageview);
			priceText = (TextView) convertView.findViewById(R.id.price_text);
		}
	}

	/**
	 * Maps a pager position to a list index: with 3 banners, position 7 gives 1. getCount is 0 for
	 * an empty list, so the pager asks for no position that would divide by a zero size.
	 */
	private int getCurrentPosition(int position) {
		return position % list.size();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		if (dotLayout != null) {
			// Only the dot whose index equals the folded position gets the focus image. Missing
			// children are skipped.
			for (int i = 0; i < list.size(); i++) {
				ImageView img = (ImageView) dotLayout.getChildAt(i);
				if (img != null) {
					if (getCurrentPosition(position) == i) {
						img.setImageResource(R.mipmap.dot_focus);
					} else {
						img.setImageResource(R.mipmap.dot_normal);
					}
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public int getCount() {
		// A null or empty list yields no pages at all, instead of an endless count over nothing.
		if (list == null || list.isEmpty()) {
			return 0;
		}
		// 将一个列表设置成"无限"循环
		return Integer.MAX_VALUE;
	}

	/**
	 * 更新数据并且更新轮播小圆点的显示
	 */
	public void notifyDataSetChanged(List<BannerBean.ChannellistEntity> list2) {
		// The dots follow the size of list2, while the pages keep reading the list given to the
		// constructor.
		addDot(list2);
		this.notifyDataSetChanged();
	}

	/**
	 * 添加小圆点
	 */
	private void addDot(List<BannerBean.ChannellistEntity> list2) {
		if (dotLayout != null) {
			dotLayout.removeAllViews();
			for (int i = 0; i < list2.size(); i++) {
				ImageView img = new ImageView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// The spacing between dots is 8 pixels, since LayoutParams margins are in pixels.
				params.rightMargin = 8;

				// The first dot starts focused, to match the first page shown.
				if (i == 0) {
					img.setImageResource(R.mipmap.dot_focus);
				} else {
					img.setImageResource(R.mipmap.dot_normal);
				}
				img.setLayoutParams(params);
				dotLayout.addView(img);

			}
		}
	}

	public interface OnPagerClickListener {
		public void onPagerClickListener(int position);
	}
}
