/*
 * Replays a window-extent scaling record: apply passes both numerator and denominator pairs to
 * RenderState.scaleWindowExt unchanged, drawing nothing.
 */
package com.privivik.ops;

import com.talvetix.core.draw.GraphicsContext;

class ScaleWindowExtOp extends DrawOp {
	int xNum;

	int xDenom;

	int yNum;

	int yDenom;

	public ScaleWindowExtOp(int xNum, int xDenom, int yNum, int yDenom) {
		super();
		this.xNum = xNum;
		this.xDenom = xDenom;
		this.yNum = yNum;
		this.yDenom = yDenom;
	}

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		state.scaleWindowExt(xNum, xDenom, yNum, yDenom);
	}

}
