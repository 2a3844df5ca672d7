/*
 * Adds nothing to ScrollView except the two-argument constructor, so it can be declared in XML
 * layouts.
 */
package com.brameria.hnrecovery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 页面外层的 ScrollView, 里面放撑开的 ListViewForScrollView / GridViewForScrollView
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
