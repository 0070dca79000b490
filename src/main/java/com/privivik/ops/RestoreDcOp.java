/*
 * Restores a saved drawing state. It pops the canvas save, restores the RenderState entry at
 * index, then reapplies that state's clip region and ROP2 code to the context.
 */
package com.privivik.ops;

import android.graphics.Region;

import com.talvetix.core.draw.GraphicsContext;

class RestoreDcOp extends DrawOp {
	int index;

	public RestoreDcOp(int index) {
		super();
		this.index = index;
	}

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		context.canvas.restore();
		state.restoreState(index);
		Region clip = state.getClipRegion();
		if (clip != null) {
			context.clipRegion(clip, Region.Op.INTERSECT); // the canvas may have lost it to a clip reset
		}
		// The restored ROP2 code goes back to the context the same way SetRop2Op sends it.
		SetRop2Op.dispatch(context, state.getRop2());
	}

}
