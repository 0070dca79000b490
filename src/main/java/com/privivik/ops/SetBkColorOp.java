/*
 * Records the background colour in the RenderState when applied; nothing is drawn on the canvas.
 */
package com.privivik.ops;

import com.talvetix.core.draw.GraphicsContext;

class SetBkColorOp extends DrawOp {
	int bkColor;

	public SetBkColorOp(int bkColor) {
		super();
		this.bkColor = bkColor;
	}

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		state.setBkColor(bkColor);
	}
}
