/*
 * Binds the grid of channels a user can add. Each tile's image is sized to a third of the grid
 * width, and an edit icon appears on every tile while edit mode is on. A tap on that icon reports
 * the tile's position to the listener. The host switches edit mode through notifyDataChanged,
 * which redraws every tile.
 */
package com.brameria.hnrecovery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.application.HNApplication;
import com.brameria.hnrecovery.bean.channel.ChannelBean;
import com.brameria.hnrecovery.util.DisplayUtil;

import java.util.List;

/**
 * Grid of channels that can be added. The edit icon shows only while editMode is set through
 * notifyDataChanged.
 */
public class ChannelAddAdapter extends BaseAdapter<ChannelBean.ChannellistEntity> {

	private List<ChannelBean.ChannellistEntity> list;
	private OnEditAddDataListener listener;
	/**
	 * This flag is read on each bind, so after notifyDataChanged every visible tile picks up the
	 * new mode.
	 */
	private boolean editMode = false;
	private Context context;

	public ChannelAddAdapter(Context context, List<ChannelBean.ChannellistEntity> list) {
		super(context, list);
		this.list = list;
		this.context = context;
	}

	public void setListener(OnEditAddDataListener listener) {
		this.listener = listener;
	}

	@Override
	public View createView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.channel_gridview_add_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.item_text);
			viewHolder.editImage = (ImageView) convertView.findViewById(R.id.edit_image);

			// Example: with a grid 1080 px wide and dip2px returning 60, the image is (1080 - 60)
			// / 3 = 340 px wide. Its height is 340 * 2 / 3 = 226 px after integer division.
			int itemWidth = (parent.getWidth() - DisplayUtil.dip2px(context, 20)) / 3;
			int itemHeight = itemWidth * 2 / 3;
			// The size is applied only when a view is inflated, so recycled views keep the size
			// they got then.
			ViewGroup.LayoutParams params = viewHolder.imageView.getLayoutParams();
			params.width = itemWidth;
			params.height = itemHeight;
			viewHolder.imageView.setLayoutParams(params);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (editMode) {
			viewHolder.editImage.setVisibility(View.VISIBLE);
		} else {
			viewHolder.editImage.setVisibility(View.GONE);
		}
		// The listener is attached again on each bind, so the reported position is the one this
		// view now shows.
		viewHolder.editImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onEditAddDataListener(position);
				}
			}
		});

		// All spaces are stripped from the circle name before it is shown.
		viewHolder.textView.setText(list.get(position).getCirclename().replace(" ", ""));
		HNApplication.downloadImage(list.get(position).getImg(), viewHolder.imageView);
		return convertView;
	}

	public void notifyDataChanged(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView imageView;
		TextView textView;
		ImageView editImage;
	}

	public interface OnEditAddDataListener {
		public void onEditAddDataListener(int position);
	}

}
