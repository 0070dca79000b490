/*
 * Clips both the graphics context and the render state to the same zero-size region, so the two
 * stay in step.
 */
package com.privivik.ops;

import android.graphics.Region;

import com.talvetix.core.draw.GraphicsContext;

public class EmptyClipOp extends DrawOp {

	@Override
	public void apply(GraphicsContext pContext, RenderState pState) {

		Region emptyRegion = new Region(0, 0, 0, 0);
		pContext.clipRegion(emptyRegion);
		pState.setClipRegion(emptyRegion);
	}

}
