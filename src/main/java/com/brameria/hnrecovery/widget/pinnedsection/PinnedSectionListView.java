/*
 * Adds no behaviour to ListView; it only supplies the constructor XML inflation uses.
 */
package com.brameria.hnrecovery.widget.pinnedsection;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 按字母分组的列表(城市、选择联系人)
 */
public class PinnedSectionListView extends ListView {

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
