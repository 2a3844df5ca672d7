/*
 * Turns finger drags into the two gestures. A downward drag at the top grows the height of
 * headerContainer, and an upward drag at the bottom grows footerView's bottom padding. Releasing
 * past a threshold starts onRefresh or onLoadMore. pullRefreshing and pullLoading then block
 * further triggers until the caller calls stopRefresh or stopLoadMore, so those calls are required
 * after each load.
 */
package com.brameria.hnrecovery.video.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.hnrecovery.util.DisplayUtil;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 自带的刷新头是列表的第一个头部(位置0)，使用者再加的头部从位置1开始。
 */
public class XListView extends ListView {

	/**
	 * Divides finger travel so the header moves slower than the finger. For example, a 90 px drag
	 * grows it by 50 px.
	 */
	private static final float OFFSET_RATIO = 1.8f;
	/**
	 * A bottom-padding threshold in raw pixels, not dp. Releasing with more padding than this
	 * starts a load.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	/**
	 * -1 means there is no previous touch point. A MOVE without a prior DOWN takes its own
	 * position as the start, so its first delta is 0.
	 */
	private float lastY = -1;
	private IXListViewListener listener;

	private LinearLayout headerView;
	private LinearLayout headerContainer;
	private TextView headerText;
	/**
	 * 60 dp in pixels. Releasing above this height starts a refresh, and the header is held at
	 * this height while the refresh runs.
	 */
	private int headerContentHeight;
	/**
	 * While true, drags no longer resize the header, and it stays at headerContentHeight until
	 * stopRefresh.
	 */
	private boolean pullRefreshing = false;

	private LinearLayout footerView;
	private TextView footerText;
	private boolean enablePullLoad = false;
	private boolean pullLoading = false;
	private boolean footerAdded = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		headerContentHeight = DisplayUtil.dip2px(context, 60);
		// 刷新头露出的高度由headerContainer的高度决定，初始为0
		headerView = new LinearLayout(context);
		headerContainer = new LinearLayout(context);
		headerContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerText.setText("下拉刷新");
		headerContainer.addView(headerText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, headerContentHeight));
		headerView.addView(headerContainer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerView, null, false);

		footerView = new LinearLayout(context);
		footerView.setGravity(Gravity.CENTER);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setText("查看更多");
		int padding = DisplayUtil.dip2px(context, 10);
		footerText.setPadding(0, padding, 0, padding);
		footerView.addView(footerText);
		// Only the text is hidden, so the footer row exists but looks empty until
		// setPullLoadEnable(true).
		footerText.setVisibility(View.GONE);
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the text goes through the same guard as the drag, so it never starts a
				// second load while one is running.
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 加载更多的底部只加一次，并且是最后一个底部
		if (!footerAdded) {
			footerAdded = true;
			// Added before super.setAdapter so the adapter is wrapped together with header and
			// footer.
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 是否可以上拉加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (enable) {
			// Re-enabling clears a pending load, so the footer accepts a new one even if
			// stopLoadMore was never called.
			pullLoading = false;
			footerText.setText("查看更多");
			footerText.setVisibility(View.VISIBLE);
		} else {
			footerText.setVisibility(View.GONE);
		}
	}

	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			headerText.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	/**
	 * Only the text is restored; the footer padding was already reset on release.
	 */
	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			footerText.setText("查看更多");
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	private int getHeaderHeight() {
		return headerContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Clamps negative heights. A header at 30 px dragged up 90 px becomes 30 - 50 = -20,
		// stored as 0.
		headerContainer.getLayoutParams().height = Math.max(0, height);
		headerContainer.requestLayout();
	}

	private void startRefresh() {
		pullRefreshing = true;
		headerText.setText("正在加载...");
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (enablePullLoad && !pullLoading) {
			pullLoading = true;
			footerText.setText("正在加载...");
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (lastY == -1) {
					lastY = ev.getRawY();
				}
				float deltaY = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				// Position 0 is the refresh header, so this runs only when the top of the list is
				// visible. The header-height test lets an upward drag shrink an already pulled
				// header. setSelection(0) keeps the list pinned while the header resizes.
				if (getFirstVisiblePosition() == 0 && !pullRefreshing && (getHeaderHeight() > 0 || deltaY > 0)) {
					// 在顶部下拉：拉出刷新头
					setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RATIO));
					headerText.setText(getHeaderHeight() > headerContentHeight ? "松开刷新数据" : "下拉刷新");
					setSelection(0);
				} else if (enablePullLoad && !pullLoading && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
					// 在底部上拉：拉出底部的空白
					int bottom = footerView.getPaddingBottom() + (int) (-deltaY / OFFSET_RATIO);
					footerView.setPadding(0, 0, 0, bottom);
					footerText.setText(bottom > PULL_LOAD_MORE_DELTA ? "松开载入更多" : "查看更多");
				}
				break;
			// Handles every other action, including up, cancel and the multi-touch pointer
			// actions, whose getAction values carry pointer bits. Any of these counts as a
			// release.
			default:
				lastY = -1;
				// Snaps the header either to headerContentHeight and starts the refresh, or back
				// to 0 when it was pulled short of that height.
				if (!pullRefreshing && getHeaderHeight() > 0) {
					if (getHeaderHeight() > headerContentHeight) {
						setHeaderHeight(headerContentHeight);
						startRefresh();
					} else {
						setHeaderHeight(0);
					}
				}
				if (footerView.getPaddingBottom() > 0) {
					// Read before the padding is reset, because the reset erases the distance the
					// decision needs.
					boolean load = footerView.getPaddingBottom() > PULL_LOAD_MORE_DELTA;
					footerView.setPadding(0, 0, 0, 0);
					if (load) {
						startLoadMore();
					}
				}
				break;
		}
		// Always passes the event on, so normal scrolling and item clicks keep working during a
		// pull.
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
