package com.privivik.ops;

import com.talvetix.core.draw.GraphicsContext;

class SetModeOp extends DrawOp {
	int mode;

	public SetModeOp(int mode) {
		super();
		this.mode = mode;
	}

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		state.setBkColor(mode);
	}
}
