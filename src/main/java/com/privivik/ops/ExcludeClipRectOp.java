package com.privivik.ops;

import android.graphics.Region;

import com.talvetix.core.draw.GraphicsContext;
import com.talvetix.core.draw.RectShape;

/**
 * Takes a rectangle out of the clip (EMR_EXCLUDECLIPRECT), the counterpart of ClipOp.
 */
class ExcludeClipRectOp extends RectRecord {

	public ExcludeClipRectOp(int left, int top, int right, int bottom) {
		super(left, top, right, bottom);
	}

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		RectShape r = getRect(state);
		context.canvas.clipRect(r.toRect(), Region.Op.DIFFERENCE);
		state.setClipRegion(new Region(context.canvas.getClipBounds()));
	}

}
