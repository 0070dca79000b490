package com.privivik.ops;

import com.talvetix.core.draw.GraphicsContext;

class StyleOp extends DrawOp {

	private int type;
	Element style;

	public StyleOp(Element s) {
		this.style = s;
	}

	public StyleOp(Element s, int type) {
		this.style = s;
		this.type = type;
	}
	
	/**
	 * Applying only selects the element into the state; nothing is drawn.
	 */
	@Override
	public void apply(GraphicsContext context, RenderState state) {
		state.selectObject(this.style);
	}

}
