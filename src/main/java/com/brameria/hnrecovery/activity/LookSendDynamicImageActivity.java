package com.brameria.hnrecovery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.application.HNApplication;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.widget.ImageViewPager;
import com.brameria.hnrecovery.widget.uk.co.senab.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class LookSendDynamicImageActivity extends FragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener, ImageViewPager.OnPageClickListener{

	private ImageViewPager viewPager;
	private ImageView deleteImage;

	private List<PhotoView> list;
	private List<String> imagePaths;
	private List<Integer> deleteResult;

	private ViewPagerAdapter adapter;

	private LinearLayout layout;

	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(setContenView());

		initView();
		initRequestParams();
		setListener();
		initData();
	}

	/**
	 * Besides returning the layout this requests the title-less, full-screen window, which has to
	 * happen before onCreate sets that layout as the content view.
	 */
	protected int setContenView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		return R.layout.activity_look_send_dynamic_image;
	}
	public void leftBack(View v){
		this.finish();
	}

	protected void initView() {
		viewPager = (ImageViewPager) findViewById(R.id.viewPager);
		layout = (LinearLayout) findViewById(R.id.dot_layout);
		deleteImage = (ImageView) findViewById(R.id.delete_image);
		// 设置当前设置的角标
		imagePaths = this.getIntent().getStringArrayListExtra("images");
		// The starting page; 0 when the caller passes none.
		index = this.getIntent().getIntExtra("index", 0);
		AppManager.getAppManager().addActivity(this);
	}

	protected void initData() {
		deleteResult = new ArrayList<Integer>();
		initViewPagerData();
	}

	/**
	 * destroyItem removes the object the pager hands back rather than looking up
	 * list.get(position), because after a delete a position may no longer index the same view, or
	 * any view.
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		/**
		 * Counts down the getItemPosition calls that still owe POSITION_NONE after a change.
		 */
		private int mChildCount = 0;

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position));
			return list.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void notifyDataSetChanged() {
			// The pages the pager holds, the deleted one included: it asks about each of them.
			mChildCount = viewPager.getChildCount();
			super.notifyDataSetChanged();
		}

		// Forces every page to be rebuilt after the data set changes
		@Override
		public int getItemPosition(Object object) {
			// With 3 pages left after a delete the pager still holds 4, and all 4 calls return
			// POSITION_NONE.
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}
	}

	private void initViewPagerData() {
		list = new ArrayList<PhotoView>();
		for (int i = 0; i < imagePaths.size(); i++) {
			PhotoView view = new PhotoView(this);
			HNApplication.downloadImage("file://" + imagePaths.get(i), view);
			list.add(view);
		}

		adapter = new ViewPagerAdapter();
		viewPager.setAdapter(adapter);
		// Keeps every page attached; with one image this is 0, which the support ViewPager raises
		// to its minimum of 1.
		viewPager.setOffscreenPageLimit(list.size() - 1);
		viewPager.setCurrentItem(index);
		// 默认设置角标
		setDotLayout(index);
	}

	// 动态改变角标布局
	private void setDotLayout(int i) {
		layout.removeAllViews();
		for (int j = 0; j < list.size(); j++) {
			ImageView image = new ImageView(this);
			if (i == j) {
				image.setImageResource(R.mipmap.dot_focus);
			} else {
				image.setImageResource(R.mipmap.dot_normal);
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.rightMargin = 8;
			image.setLayoutParams(layoutParams);
			layout.addView(image);
		}
	}

	protected void setListener() {
		viewPager.setOnPageChangeListener(this);
		// The pager reports a tap on a page through onPageClickListener, which closes the screen.
		viewPager.setListener(this);
		deleteImage.setOnClickListener(this);
	}

	protected void initRequestParams() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_image:
			int position = viewPager.getCurrentItem();
			// Recorded positions index the list as it stood at each delete, not the original
			// paths: deleting page 1 twice from [A, B, C] records [1, 1], removing B and then C.
			list.remove(position);
			deleteResult.add(position);
			adapter.notifyDataSetChanged();

			Intent intent = new Intent();
			intent.putIntegerArrayListExtra(
					"deleteIndex", (ArrayList<Integer>) deleteResult);
			// The result is replaced on every delete, so the caller gets the full list of
			// positions in delete order, with code 200.
			setResult(200, intent);
			// Deleting the last image closes the screen; the result set just above is what the
			// caller receives.
			if (list.isEmpty()) {
				finish();
			}
			// notifyDataSetChanged has rebuilt every page and clamped the current item, so removing
			// the last page moves the focus dot to the new last page.
			setDotLayout(viewPager.getCurrentItem());

			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		setDotLayout(position);
	}

	@Override
	public void onPageClickListener() {
		// Tapping an image leaves the preview; deletions already made stay in the result.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
