/*
 * Extends the open path to the mapped point, or draws a pen line to it from the current point when
 * no path is open.
 */
package com.privivik.ops;

import android.graphics.Path;
import android.graphics.Point;

import com.talvetix.core.draw.GraphicsContext;

class LineToOp extends DrawOp {

	int x, y;
	public LineToOp(int x, int y) {
		this.x = x;
		this.y = y;
	}
	@Override
	public void apply(GraphicsContext context, RenderState state) {
		Path p = context.getPath();
		// Inside a path nothing is drawn yet; in both branches the mapped end point becomes the
		// new current point.
		if (p != null) {
			p.lineTo(state.mapX(x), state.mapY(y));
			state.setCurrentPoint(state.mapX(x), state.mapY(y));
		} else {
			Point last = state.getCurrentPoint();
			context.canvas.drawLine(last.x, last.y, state.mapX(x), state.mapY(y), context.penPaint);
			state.setCurrentPoint(state.mapX(x), state.mapY(y));
		}

	}

}
