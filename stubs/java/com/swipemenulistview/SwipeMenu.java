// Replacement for SwipeMenuListView's SwipeMenu (com.swipemenulistview), written from the app's callers: the items
// of one row's menu, in the order added (the listener gets their index).
package com.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * SwipeMenuListView's rows read the items list directly.
 */
public class SwipeMenu {

    final Context context;
    final List<SwipeMenuItem> items = new ArrayList<>();

    SwipeMenu(Context context) {
        this.context = context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
