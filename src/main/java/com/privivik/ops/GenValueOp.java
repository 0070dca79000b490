package com.privivik.ops;

import com.talvetix.core.draw.GraphicsContext;

class GenValueOp extends DrawOp {
	int genValue;

	public GenValueOp(int genValue) {
		super();
		this.genValue = genValue;
	}

	@Override
	public void apply(GraphicsContext pCtx, RenderState pState) {
		pState.setMapMode(genValue);
	}

}
