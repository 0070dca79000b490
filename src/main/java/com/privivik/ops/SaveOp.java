/*
 * Saves the canvas and the render state together so both can be restored as a pair.
 */
package com.privivik.ops;

import com.talvetix.core.draw.GraphicsContext;

class SaveOp extends DrawOp {
	public SaveOp() {
		super();
	}

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		context.canvas.save();
		state.saveState();
	}

}
