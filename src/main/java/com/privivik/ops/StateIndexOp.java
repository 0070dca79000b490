package com.privivik.ops;

import com.talvetix.core.draw.GraphicsContext;

class StateIndexOp extends DrawOp {

	int index;
	
	public StateIndexOp(int i) {
		index = i;
	}
	
	/**
	 * Selects by stored index rather than by element; draws nothing.
	 */
	@Override
	public void apply(GraphicsContext context, RenderState state) {
		state.deleteObject(index);

	}

}
