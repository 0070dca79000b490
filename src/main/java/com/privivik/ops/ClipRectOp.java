package com.privivik.ops;

import android.graphics.Canvas;

class ClipRectOp extends DrawOp {
	int left;

	int top;

	int right;

	int bottom;

	public ClipRectOp(int left, int top, int right, int bottom) {
		super();
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public void applyClipRect(Canvas canvas, RenderState state) {
		state.setClipRect(left, top, right, bottom);
	}

}
