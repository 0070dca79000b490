package com.privivik.ops;

import com.talvetix.core.draw.GraphicsContext;

class SetFlagOp extends DrawOp {
	int flag;

	public SetFlagOp(int flag) {
		super();
		this.flag = flag;
	}

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		state.setBkMode(flag);
	}
}
