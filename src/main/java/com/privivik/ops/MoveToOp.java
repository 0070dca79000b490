/*
 * Moves the current point to the mapped coordinates, also starting a new subpath when a path is
 * open.
 */
package com.privivik.ops;

import android.graphics.Path;

import com.talvetix.core.draw.GraphicsContext;

class MoveToOp extends DrawOp {

	int x, y;

	public MoveToOp(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		Path p = context.getPath();
		if (p != null) {
			p.moveTo(state.mapX(x), state.mapY(y));
			state.setCurrentPoint(state.mapX(x), state.mapY(y));
		} else {
			// Without a path only the current point changes; a later LineToOp draws from it.
			state.setCurrentPoint(state.mapX(x), state.mapY(y));
		}

	}

}
