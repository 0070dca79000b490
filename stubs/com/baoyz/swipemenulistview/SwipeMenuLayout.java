/*
 * Stand-in for the swipe-menu list library (com.baoyz.swipemenulistview), which no registry serves;
 * the app calls a changed form of it (a void onMenuItemClick, setScrollStatusChangeListener).
 * Swiping a row to the left opens its menu items, swiping right closes it, and a tap on an item is
 * reported with the row's position and the item's index.
 */
package com.baoyz.swipemenulistview;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A list row: the adapter's view over its menu, which shows when the view slides left. */
public class SwipeMenuLayout extends FrameLayout {

    public interface OnScrollStatusChangeListener {
        void onScrollStatusChange(boolean isOpen, View openView);
    }

    private final View contentView;
    private final LinearLayout menuView;
    private final SwipeMenu menu;
    private int menuWidth;
    int position;

    SwipeMenuLayout(View contentView, SwipeMenu menu, final SwipeMenuListView listView) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menu = menu;
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        menuView = new LinearLayout(getContext());
        menuView.setVisibility(GONE);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setBackground(item.background);
            button.setText(item.title);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
            button.setTextColor(item.titleColor);
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    listView.menuItemClicked(SwipeMenuLayout.this, index);
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
            menuWidth += item.width;
        }
        addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        addView(contentView);
    }

    View getContentView() {
        return contentView;
    }

    SwipeMenu getMenu() {
        return menu;
    }

    boolean isOpen() {
        return menuView.getVisibility() == VISIBLE;
    }

    void setOpen(boolean open) {
        menuView.setVisibility(open ? VISIBLE : GONE);
        contentView.setTranslationX(open ? -menuWidth : 0);
    }
}
