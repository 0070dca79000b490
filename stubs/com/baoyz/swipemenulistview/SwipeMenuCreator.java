/*
 * Stand-in for the swipe-menu list library (com.baoyz.swipemenulistview), which no registry serves;
 * the app calls a changed form of it (a void onMenuItemClick, setScrollStatusChangeListener).
 * Swiping a row to the left opens its menu items, swiping right closes it, and a tap on an item is
 * reported with the row's position and the item's index.
 */
package com.baoyz.swipemenulistview;

/** Fills each row's menu. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
