package com.privivik.ops;

import com.talvetix.core.draw.GraphicsContext;

class ArgOp extends DrawOp {
	int arg;

	public ArgOp(int arg) {
		super();
		this.arg = arg;
	}

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		state.setPolyFillMode(arg);
	}

}
