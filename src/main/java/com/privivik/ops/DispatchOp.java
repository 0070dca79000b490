package com.privivik.ops;

import com.talvetix.core.draw.GraphicsContext;

class DispatchOp extends DrawOp {
	int code;

	public DispatchOp(int code) {
		super();
		this.code = code;
	}

	public static void dispatch(GraphicsContext context, int code) {
		// code 13 also switches the fill style; every code is applied as a mode value
		if (code == 13) {
			context.setFillStyle();
		}
		context.applyState(new MapModeValue(code));
	}

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		state.setRop2(code);
		dispatch(context, code);
	}

}
