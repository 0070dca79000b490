package com.privivik.ops;

import android.graphics.Canvas;

class FillRectOp extends DrawOp {
	int left;

	int top;

	int right;

	int bottom;

	public FillRectOp(int left, int top, int right, int bottom) {
		super();
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public void applyFillRect(Canvas canvas, RenderState state) {
		state.setFillRect(left, top, right, bottom);
	}

}
