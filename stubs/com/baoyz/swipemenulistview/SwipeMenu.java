/*
 * Stand-in for the swipe-menu list library (com.baoyz.swipemenulistview), which no registry serves;
 * the app calls a changed form of it (a void onMenuItemClick, setScrollStatusChangeListener).
 * Swiping a row to the left opens its menu items, swiping right closes it, and a tap on an item is
 * reported with the row's position and the item's index.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/** One row's menu items, in the order they were added. */
public class SwipeMenu {
    private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
