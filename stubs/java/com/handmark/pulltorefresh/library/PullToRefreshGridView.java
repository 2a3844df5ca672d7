// Replacement for the PullToRefresh library's PullToRefreshGridView (com.handmark.pulltorefresh.library), written
// from the app's callers: a GridView (its XML attributes, e.g. numColumns, apply to it) with no header cells.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        return new GridView(context, attrs);
    }
}
