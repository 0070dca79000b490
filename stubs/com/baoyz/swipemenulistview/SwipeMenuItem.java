/*
 * Stand-in for the swipe-menu list library (com.baoyz.swipemenulistview), which no registry serves;
 * the app calls a changed form of it (a void onMenuItemClick, setScrollStatusChangeListener).
 * Swiping a row to the left opens its menu items, swiping right closes it, and a tap on an item is
 * reported with the row's position and the item's index.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** A menu item: a titled button of a given width. */
public class SwipeMenuItem {
    Drawable background;
    int width;
    String title;
    int titleSize;
    int titleColor;

    public SwipeMenuItem(Context context) {
        // the item is drawn with the list's own context
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** In sp. */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
