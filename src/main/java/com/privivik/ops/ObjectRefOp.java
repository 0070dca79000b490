package com.privivik.ops;

import com.talvetix.core.draw.GraphicsContext;

class ObjectRefOp extends DrawOp {
	int handle;

	public ObjectRefOp(int handle) {
		super();
		this.handle = handle;
	}

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		state.setTextAlign(handle);
	}

}
