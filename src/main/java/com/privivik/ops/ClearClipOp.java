/*
 * Clears clipping by setting a null clip region on both the render state and the graphics context.
 */
package com.privivik.ops;

import com.talvetix.core.draw.GraphicsContext;

//Clear the clipping region

class ClearClipOp extends DrawOp {
	int index;

	public ClearClipOp(int index) {
		super();
		this.index = index;
	}

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		state.setClipRegion(null);
		context.clipRegion(null);
	}

}
