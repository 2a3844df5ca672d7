/*
 * Shows a full-screen, swipeable gallery of remote images whose relative paths arrive in the
 * launching intent's "images" extra, opening at the "index" extra. onCreate sets up the window,
 * then initView reads the extras, initData builds one PhotoView per path and hands them to the
 * pager adapter, and setListener wires page changes to the row of indicator dots. The PhotoView
 * list is shared state: the adapter, the dot row and the offscreen limit all take their size from
 * it.
 */
package com.brameria.hnrecovery.activity;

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
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.application.HNApplication;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.widget.ImageViewPager;
import com.brameria.hnrecovery.widget.uk.co.senab.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class LookImageActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener {

	private ImageViewPager viewPager;
	private LinearLayout layout;

	private List<PhotoView> list;
	private List<String> imagePaths;

	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, which is why these steps
		// come first in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_look_image);

		initView();
		initData();
		setListener();
	}

	protected void initView() {
		viewPager = (ImageViewPager) findViewById(R.id.viewPager);
		layout = (LinearLayout) findViewById(R.id.dot_layout);
		imagePaths = this.getIntent().getStringArrayListExtra("images");
		// Without an "index" extra the gallery opens at the first image.
		index = this.getIntent().getIntExtra("index", 0);
		AppManager.getAppManager().addActivity(this);
	}

	protected void initData() {

		initViewPagerData();
	}

	/**
	 * Serves the prebuilt PhotoViews by position; pages are never created here, only attached to
	 * and detached from the pager.
	 */
	public class ViewPagerAdapter extends PagerAdapter {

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
			container.removeView(list.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	private void initViewPagerData() {
		list = new ArrayList<PhotoView>();
		for (int i = 0; i < imagePaths.size(); i++) {
			PhotoView view = new PhotoView(this);
			// Each stored path is relative and gets the HttpDomain.IP prefix before the image is
			// loaded into its view.
			HNApplication.downloadImage(HttpDomain.IP + imagePaths.get(i), view);
			list.add(view);
		}

		ViewPagerAdapter adapter = new ViewPagerAdapter();
		viewPager.setAdapter(adapter);
		// A limit of size minus one keeps every page attached while swiping; with three images the
		// limit is 2.
		viewPager.setOffscreenPageLimit(list.size() - 1);
		viewPager.setCurrentItem(index);
		setDotLayout(index);
	}

	/**
	 * Rebuilds the whole dot row with one dot per page and the dot at i focused; for 3 images and
	 * i = 1 the row reads normal, focus, normal.
	 */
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
			// The margin is in pixels, since LayoutParams take raw pixel values.
			layoutParams.rightMargin = 8;
			image.setLayoutParams(layoutParams);
			layout.addView(image);
		}
	}

	protected void setListener() {
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the focused dot in step with the page the user lands on.
		setDotLayout(position);
	}

	public void leftBack(View v){
		this.finish();
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}
}
