package com.privivik.ops;

import com.talvetix.core.draw.GraphicsContext;

class CreateObjectOp extends DrawOp {

	private int index; // the object table slot the create record names
	Element object;

	public CreateObjectOp(Element s) {
		this.object = s;
	}

	public CreateObjectOp(Element s, int index) {
		this.object = s;
		this.index = index;
	}
	
	/**
	 * Applying only puts the element in the state's object table; nothing is drawn.
	 */
	@Override
	public void apply(GraphicsContext context, RenderState state) {
		state.createObject(this.index, this.object);
	}

}
