/*
 * Detects single taps on an OliveWordView outside edit mode. An ACTION_DOWN arms a pending tap and
 * returns false, so the base class records the down point. A move beyond touchSlop disarms the
 * tap, and an ACTION_UP while it is still armed runs performTap at the down point.
 */
package com.lanrobex.office.word;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;

import com.lanrobex.api.OliveWordView;
import com.lanrobex.office.word.view.WordView;
import com.lanrobex.office.word.layout.table.Cursor;

public class TapHandler extends GestureHandler {
	private static final int TAP_SLOP_PX = 20;
	private boolean tapPending;

	public TapHandler(OliveWordView view) {
		super(view, false);
	}

	@Override
	protected boolean handleTouch(MotionEvent event) {
		prepareTouch();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tapPending = true;
			return false;
		case MotionEvent.ACTION_MOVE: {
			// Returns true for moves within touchSlop; once the slop is exceeded, the tap stays
			// disarmed until the next ACTION_DOWN.
			int distance = (int) (Math.abs(event.getX() - downX) + Math.abs(event
					.getY() - downY));
			if (distance > touchSlop) {
				tapPending = false;
				return false;
			}
			return true;
		}
		case MotionEvent.ACTION_UP:
			if (!tapPending)
				return false;
			performTap();
			return true;
		}
		return false;
	}

	private void performTap() {
		WordView layout = view.layout;
		// The hit test uses the down point, not the point where the finger lifted.
		Cursor start = layout.hitTestBlock(downX, downY);
		// Hit kind 0 opens the hyperlink if there is one, otherwise collects comments when a span
		// follows. Any other kind is a note mark, whose note is shown.
		if(layout.getEditMarkKind(start) == 0){
			String hyperlink = view.getHyperlinkUrl();
			if(hyperlink == null){
				if(layout.hasObjectsAt(start))
					view.collectComments();
			} else {
				view.handleLink(hyperlink);
			}
		} else {
			view.displayNote(start);
		}
		
	}

	private void prepareTouch() {
	}

	@Override
	public void setEditEnabled(boolean enabled) {
		//Ignore.
	}

	@Override
	protected void updateMenu(Menu menu) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
