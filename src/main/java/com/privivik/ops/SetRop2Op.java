package com.privivik.ops;

import com.talvetix.core.draw.GraphicsContext;

class SetRop2Op extends DrawOp {
	int rop2;

	public SetRop2Op(int rop2) {
		super();
		this.rop2 = rop2;
	}

	public static void dispatch(GraphicsContext context, int rop2) {
		// code 13 also switches the fill style; every code is applied as a ROP2 value
		if (rop2 == 13) {
			context.setFillStyle();
		}
		context.applyRop2(new Rop2Value(rop2));
	}

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		state.setRop2(rop2);
		dispatch(context, rop2);
	}

}
