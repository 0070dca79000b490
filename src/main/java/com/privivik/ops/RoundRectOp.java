/*
 * Emits a rounded rectangle with radii scaled through the render state, either into the context's
 * current path or straight onto the canvas.
 */
package com.privivik.ops;

import android.graphics.Path;
import android.graphics.RectF;

import com.talvetix.core.draw.GraphicsContext;
import com.talvetix.core.draw.RectShape;

class RoundRectOp extends RectRecord {
	int radiusX;

	int radiusY;

	public RoundRectOp(int left, int top, int right, int bottom, int sx, int sy) {
		super(left, top, right, bottom);
		radiusX = sx;
		radiusY = sy;
	}

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		RectShape rectF = getRect(state);
		RectF rect = new RectF(rectF.x, rectF.y, rectF.x + rectF.width, rectF.y
				+ rectF.height);
		Path path = context.getPath();
		if (path != null) {
			int direction = state.getArcDirection();
			// Arc direction 1 adds the shape counter-clockwise and 2 adds it clockwise; any other
			// value adds nothing to the path.
			switch (direction) {
			case 1:
				path.addRoundRect(rect, state.mapWidth(radiusX),
						state.mapHeight(radiusY), Path.Direction.CCW);
				break;
			case 2:
				path.addRoundRect(rect, state.mapWidth(radiusX),
						state.mapHeight(radiusY), Path.Direction.CW);
				break;
			}
		} else {
			// Fills with the brush first, then strokes with the pen, so the outline is drawn over
			// the fill.
			context.canvas.drawRoundRect(rect, 
					state.mapWidth(radiusX),
					state.mapHeight(radiusY),
					context.brushPaint);
			context.canvas.drawRoundRect(rect, state.mapWidth(radiusX), state.mapHeight(radiusY), context.getPenPaint());
		}
	}
}
