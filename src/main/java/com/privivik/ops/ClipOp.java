/*
 * Intersects the canvas clip with the record's rectangle, mapped through the state, then saves the
 * resulting clip bounds in the state.
 */
package com.privivik.ops;

import android.graphics.Region;

import com.talvetix.core.draw.GraphicsContext;
import com.talvetix.core.draw.RectShape;

class ClipOp extends RectRecord {

	public ClipOp(int left, int top, int right, int bottom) {
		super(left, top, right, bottom);
	}

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		RectShape r = getRect(state);
		context.canvas.clipRect(r.toRect(), Region.Op.INTERSECT);
		// The state is given the canvas's bounds after the intersection, not the mapped rectangle.
		state.setClipRegion(new Region(context.canvas.getClipBounds()));

	}

}
