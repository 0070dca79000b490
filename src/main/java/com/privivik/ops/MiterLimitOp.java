/*
 * Applies a miter limit to the pen and brush paints, but only to a paint whose style strokes; a
 * fill-only paint keeps its current miter setting.
 */
package com.privivik.ops;

import android.graphics.Paint;

import com.talvetix.core.draw.GraphicsContext;

public class MiterLimitOp extends DrawOp {
	int miterLimit;

	public MiterLimitOp(int ml) {
		miterLimit = ml;
	}

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		Paint.Style style = context.penPaint.getStyle();
		Paint.Style Strokestyle = context.brushPaint.getStyle();
		if (style == Paint.Style.STROKE || style == Paint.Style.FILL_AND_STROKE)
			context.penPaint.setStrokeMiter(miterLimit);
		if (Strokestyle == Paint.Style.STROKE  || Strokestyle == Paint.Style.FILL_AND_STROKE)
			context.brushPaint.setStrokeMiter(miterLimit);
	}
}
