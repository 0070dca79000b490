package com.privivik.ops;

import com.talvetix.core.draw.GraphicsContext;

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

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		state.scaleWindowExt(left, top, right, bottom);
	}

}
