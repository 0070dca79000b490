/*
 * Replays a viewport-extent scaling record: apply passes both numerator and denominator pairs to
 * RenderState.scaleViewportExt unchanged and draws nothing.
 */
package com.privivik.ops;

import com.talvetix.core.draw.GraphicsContext;

class ScaleViewportExtOp extends DrawOp {
	int xNum;

	int xDenom;

	int yNum;

	int yDenom;

	public ScaleViewportExtOp(int xNum, int xDenom, int yNum, int yDenom) {
		super();
		this.xNum = xNum;
		this.xDenom = xDenom;
		this.yNum = yNum;
		this.yDenom = yDenom;
	}

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		state.scaleViewportExt(xNum, xDenom, yNum, yDenom);
	}

}
