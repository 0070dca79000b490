/*
 * Draws an open arc with the pen paint, on the square around the centre whose half-side is the
 * radius. Both corners are scaled through the RenderState. The angles go to Canvas.drawArc
 * unscaled, in degrees, measured clockwise from the positive x axis.
 */
package com.talvetix.core.metafile.records;

import android.graphics.RectF;

import com.talvetix.core.draw.GraphicsContext;
import com.privivik.ops.RenderState;

public class AngleArc
	extends com.privivik.ops.DrawOp
{
	int centerX;
	int centerY;
	int radius;
	float startAngle;
	float sweepAngle;
	
	
	public AngleArc( int centerX, int centerY, int radius, float startAngle, float sweepAngle )
	{
		this.centerX = centerX;
		this.centerY = centerY;
		this.radius = radius;
		this.startAngle = startAngle;
		this.sweepAngle = sweepAngle;
	} // end constructor
	
	
	@Override
	public void apply( GraphicsContext gc, RenderState state )
	{
		state.saveState();
		gc.canvas.drawArc(new RectF(state.scaleX(centerX - radius), state.scaleY(centerY - radius), state.scaleX(centerX + radius), state.scaleY(centerY + radius)), startAngle, sweepAngle, false, gc.penPaint);
		state.restoreState(-1);
	} // end apply
	
	
} // end class AngleArc
