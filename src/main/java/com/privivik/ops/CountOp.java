/*
 * Carries a count value that is copied into the render state when the op is applied.
 */
package com.privivik.ops;

import com.talvetix.core.draw.GraphicsContext;

class CountOp extends DrawOp {
	int count;

	public CountOp(int count) {
		super();
		this.count = count;
	}

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		state.setCount(count);
	}

}
