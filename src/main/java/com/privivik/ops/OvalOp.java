package com.privivik.ops;

import android.graphics.Path;
import android.graphics.RectF;

import com.talvetix.core.draw.GraphicsContext;
import com.talvetix.core.draw.RectShape;

class OvalOp extends RectRecord {

	public OvalOp(int left, int top, int right, int bottom) {
		super(left, top, right, bottom);
	}

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		RectShape r = getRect(state);

		Path p = context.getPath();
		if (p != null) {
			// Inside an open path the oval follows the arc direction: 2 is clockwise, 1
			// counter-clockwise. Any other value adds nothing.
			switch (state.getArcDirection()) {
				case 2:
					p.addOval(new RectF(r.toRect()), Path.Direction.CW);
					break;
				case 1:
					p.addOval(new RectF(r.toRect()), Path.Direction.CCW);
					break;
			}
		} else {
			// Without a path the oval is filled with the brush and outlined with the pen at once.
			context.canvas.drawOval(new RectF(r.toRect()), context.brushPaint);
			context.canvas.drawOval(new RectF(r.toRect()), context.getPenPaint());
		}

	}

}
