// Replacement for SwipeMenuListView's SwipeMenuCreator (com.swipemenulistview), written from the app's callers:
// fills the menu of each row.
package com.swipemenulistview;

/**
 * Called once for each newly built row.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
