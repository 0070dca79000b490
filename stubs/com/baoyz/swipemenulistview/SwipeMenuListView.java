/*
 * Stand-in for the swipe-menu list library (com.baoyz.swipemenulistview), which no registry serves;
 * the app calls a changed form of it (a void onMenuItemClick, setScrollStatusChangeListener).
 * Swiping a row to the left opens its menu items, swiping right closes it, and a tap on an item is
 * reported with the row's position and the item's index.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/** A ListView whose rows open a menu when swiped to the left; one row is open at a time. */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private SwipeMenuLayout.OnScrollStatusChangeListener scrollStatusChangeListener;
    private final int touchSlop;
    private float downX, downY;
    private int touchPosition = INVALID_POSITION;
    private int openPosition = INVALID_POSITION;
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public void setScrollStatusChangeListener(SwipeMenuLayout.OnScrollStatusChangeListener listener) {
        this.scrollStatusChangeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A sideways move over a row's own clickable views still swipes the row.
        return isSwipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isSwipe(ev)) {
            // In this stub a row opens on any leftward lift once the move passed touch slop, shuts
            // on a rightward one, and setOpen snaps it without animation; the library's rows
            // follow the finger, animate, and open only past half the menu's width or on a fling.
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                swiping = false;
                View row = getChildAt(touchPosition - getFirstVisiblePosition());
                if (row instanceof SwipeMenuLayout)
                    setRowOpen((SwipeMenuLayout) row, ev.getX() < downX);
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Follows the gesture and tells whether it has become a sideways swipe. */
    private boolean isSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                touchPosition = pointToPosition((int) downX, (int) downY);
                if (openPosition != INVALID_POSITION && openPosition != touchPosition)
                    closeOpenRow();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                if (!swiping && touchPosition != INVALID_POSITION && dx > touchSlop
                        && dx > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                boolean wasSwiping = swiping;
                swiping = false;
                return wasSwiping;
        }
        return swiping;
    }

    private void closeOpenRow() {
        View row = getChildAt(openPosition - getFirstVisiblePosition());
        if (row instanceof SwipeMenuLayout)
            setRowOpen((SwipeMenuLayout) row, false);
        openPosition = INVALID_POSITION;
    }

    private void setRowOpen(SwipeMenuLayout row, boolean open) {
        if (open && openPosition != INVALID_POSITION && openPosition != row.position)
            closeOpenRow();
        if (row.isOpen() == open)
            return;
        row.setOpen(open);
        openPosition = open ? row.position : INVALID_POSITION;
        if (scrollStatusChangeListener != null)
            scrollStatusChangeListener.onScrollStatusChange(open, row);
    }

    void menuItemClicked(SwipeMenuLayout row, int index) {
        if (onMenuItemClickListener != null)
            onMenuItemClickListener.onMenuItemClick(row.position, row.getMenu(), index);
        setRowOpen(row, false);
    }

    /** Puts each of the adapter's rows into a SwipeMenuLayout with its menu. */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                public void onChanged() {
                    notifyDataSetChanged();
                }

                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        public int getCount() {
            return adapter.getCount();
        }

        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout row = (SwipeMenuLayout) convertView;
            View content = adapter.getView(position, row == null ? null : row.getContentView(), parent);
            if (row == null || row.getContentView() != content) {
                SwipeMenu menu = new SwipeMenu();
                if (menuCreator != null)
                    menuCreator.create(menu);
                row = new SwipeMenuLayout(content, menu, SwipeMenuListView.this);
            }
            row.position = position;
            row.setOpen(position == openPosition);
            return row;
        }
    }
}
