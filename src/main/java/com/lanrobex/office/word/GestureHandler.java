/*
 * Serves as the base for touch and key handling on an OliveWordView. The final onTouchEvent clears
 * the per-gesture consumed flag on each ACTION_DOWN and passes events to the subclass's
 * handleTouch. It then keeps the shared down point and a pending timer in step with the gesture.
 * The down coordinates are written only after handleTouch returns false for an ACTION_DOWN, so
 * subclasses compare later events of the gesture against them. setScale recomputes the two slop
 * distances used for those comparisons.
 */
package com.lanrobex.office.word;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;

import com.lanrobex.api.OliveWordView;
import com.lanrobex.office.word.view.WordView;

import java.util.TimerTask;

public abstract class GestureHandler {
	private static final int TOUCH_SLOP_DP = 5;
	private static final int LONG_PRESS_SLOP_DP = TOUCH_SLOP_DP + 10;

	/**
	 * Does nothing when no item has the id. For an item with a submenu, each direct submenu item
	 * gets the same visibility and also the same enabled state.
	 */
	public static void setMenuItemVisible(Menu menu, int id, boolean visible) {
		MenuItem item = menu.findItem(id);
		if (item != null) {
			item.setVisible(visible);
			if (item.hasSubMenu()) {
				SubMenu submenu = item.getSubMenu();
				int count = submenu.size();
				for (int i = 0; i < count; i++) {
					MenuItem submenuItem = submenu.getItem(i);
					submenuItem.setVisible(visible);
					submenuItem.setEnabled(visible);
				}
			}
		}
	}

	private TimerTask pendingTimer;
	private boolean consumed;

	/**
	 * Both defaults equal what setScale(144) gives: 2 × 15 = 30 and 2 × 5 = 10.
	 */
	protected int longPressSlop = 2 * LONG_PRESS_SLOP_DP;
	protected int touchSlop = 2 * TOUCH_SLOP_DP;
	boolean editMode;

	OliveWordView view;
	Menu menu = null;

	public GestureHandler(OliveWordView view, boolean editMode) {
		this.view = view;
		this.editMode = editMode;
	}

	public abstract boolean onKeyDown(int keyCode, KeyEvent event);

	public void destroy() {
		pendingTimer = null;
	}

	protected abstract boolean handleTouch(MotionEvent event);

	public boolean isInEditMode() {
		return editMode;
	}

	public abstract void setEditEnabled(boolean enabled);

	public void clearMenu() {
		menu = null;
	}

	public void disable() {

	}

	/**
	 * Template method for handling touches.
	 */
	public final boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			consumed = false;
		// While consumed is set, the rest of the gesture returns true without reaching
		// handleTouch; the next ACTION_DOWN clears it.
		if (consumed)
			return true;
		boolean result = handleTouch(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!result) {
				WordView layout = view.layout;
				if (pendingTimer != null)
					pendingTimer.cancel();
				downX = (int) event.getX();
				downY = (int) event.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (pendingTimer != null) {
				// The distance is the sum of the x and y offsets from the down point; past
				// touchSlop the pending timer is cancelled and dropped.
				int distance = (int) (Math.abs(event.getX() - downX) + Math
						.abs(event.getY() - downY));
				if (distance > touchSlop) {
					pendingTimer.cancel();
					pendingTimer = null;
				}
			}
			break;
		default:
			if (pendingTimer != null) {
				pendingTimer.cancel();
				pendingTimer = null;
			}
			break;
		}
		return result;
	}

	public int downX;
	public int downY;

	public void onAttached() {
	}

	public void onDetached() {
	}

	public void setScale(float factor) {
		// The dp values are scaled by factor / 72 and truncated: factor 144 gives longPressSlop 30
		// and touchSlop 10, and factor 100 gives 20 and 6.
		longPressSlop = (int) (LONG_PRESS_SLOP_DP * factor / 72.0);
		touchSlop = (int) (TOUCH_SLOP_DP * factor / 72.0);
	}

	protected abstract void updateMenu(Menu menu);
}
