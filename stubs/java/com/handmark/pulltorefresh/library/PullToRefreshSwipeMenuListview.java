// Replacement for the PullToRefresh variant around com.swipemenulistview.SwipeMenuListView
// (com.handmark.pulltorefresh.library), written from the app's callers: like PullToRefreshListView, one header row
// of its own, with rows that show their swipe menus.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.swipemenulistview.SwipeMenuListView;

public class PullToRefreshSwipeMenuListview extends PullToRefreshAdapterViewBase<SwipeMenuListView> {

    public PullToRefreshSwipeMenuListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        return new SwipeMenuListView(context, attrs);
    }

    @Override
    protected void addStartLayout(View view) {
        PullToRefreshListView.addHeaderRow(refreshableView, view);
    }
}
