/*
 * Records the polygon fill mode in the RenderState when applied; the graphics context is not used
 * at all.
 */
package com.privivik.ops;

import com.talvetix.core.draw.GraphicsContext;

class SetPolyFillModeOp extends DrawOp {
	int polyFillMode;

	public SetPolyFillModeOp(int polyFillMode) {
		super();
		this.polyFillMode = polyFillMode;
	}

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		state.setPolyFillMode(polyFillMode);
	}

}
