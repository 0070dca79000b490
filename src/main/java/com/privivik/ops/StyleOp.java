package com.privivik.ops;

import com.talvetix.core.draw.GraphicsContext;

class StyleOp extends DrawOp {

	private int index; // the object table slot the create record names
	Element style;

	public StyleOp(Element s) {
		this.style = s;
	}

	public StyleOp(Element s, int index) {
		this.style = s;
		this.index = index;
	}
	
	/**
	 * Applying only puts the element in the state's object table; nothing is drawn.
	 */
	@Override
	public void apply(GraphicsContext context, RenderState state) {
		state.createObject(this.index, this.style);
	}

}
