/*
 * Records the background mode in the RenderState when applied; the context is left untouched.
 */
package com.privivik.ops;

import com.talvetix.core.draw.GraphicsContext;

class SetBkModeOp extends DrawOp {
	int bkMode;

	public SetBkModeOp(int bkMode) {
		super();
		this.bkMode = bkMode;
	}

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		state.setBkMode(bkMode);
	}
}
