package com.privivik.ops;

import android.graphics.Canvas;

class ObjectRefOp extends DrawOp {
	int handle;

	public ObjectRefOp(int handle) {
		super();
		this.handle = handle;
	}

	public void applyHandle(Canvas canvas, RenderState state) {
		state.setHandle(handle);
	}

}
