/*
 * Makes the object stored at index current by passing the index and the context to
 * RenderState.selectObject.
 */
package com.privivik.ops;

import com.talvetix.core.draw.GraphicsContext;

class SelectObjectOp extends DrawOp {
	int index;

	public SelectObjectOp(int index) {
		super();
		this.index = index;
	}

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		state.selectObject(index, context);
	}

}
