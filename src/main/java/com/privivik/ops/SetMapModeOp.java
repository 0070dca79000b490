/*
 * Records the mapping mode in the RenderState when applied, without drawing or touching the
 * context.
 */
package com.privivik.ops;

import com.talvetix.core.draw.GraphicsContext;

class SetMapModeOp extends DrawOp {
	int mapMode;

	public SetMapModeOp(int mapMode) {
		super();
		this.mapMode = mapMode;
	}

	@Override
	public void apply(GraphicsContext pCtx, RenderState pState) {
		pState.setMapMode(mapMode);
	}

}
