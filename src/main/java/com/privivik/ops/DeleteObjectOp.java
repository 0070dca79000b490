package com.privivik.ops;

import com.talvetix.core.draw.GraphicsContext;

class DeleteObjectOp extends DrawOp {

	int index;
	
	public DeleteObjectOp(int i) {
		index = i;
	}
	
	/**
	 * Frees the object table slot at the index (EMR_DELETEOBJECT); draws nothing.
	 */
	@Override
	public void apply(GraphicsContext context, RenderState state) {
		state.deleteObject(index);

	}

}
