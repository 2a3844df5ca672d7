// Replacement for the PullToRefresh library's PullToRefreshListView (com.handmark.pulltorefresh.library), written
// from the app's callers: a ListView whose pull-down label is its own first header row (so item positions are
// shifted by one, as the callers' position - 1 expects).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }

    @Override
    protected void addStartLayout(View view) {
        addHeaderRow(refreshableView, view);
    }

    /** A header row holding the label; the frame takes no height while the label is gone. */
    static void addHeaderRow(ListView list, View view) {
        FrameLayout row = new FrameLayout(list.getContext());
        row.addView(view);
        list.addHeaderView(row, null, false);
    }
}
