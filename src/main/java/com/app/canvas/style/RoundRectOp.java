/*
 * Draws a rectangle with rounded corners: the bounds come from RectOp, and the corner sizes, being
 * lengths, go only through scaleX and scaleY, with no origin offset. The shape is filled with the
 * brush paint and then outlined with the pen paint.
 */
package com.app.canvas.style;

import android.graphics.Paint;
import android.graphics.RectF;

import com.talvetix.render.canvas.draw.Painter;
import com.talvetix.render.canvas.draw.RectShape;

class RoundRectOp extends RectOp {
    int cornerHeight;
    int cornerWidth;

    public RoundRectOp(int left, int top, int right, int bottom, int cornerWidth, int cornerHeight) {
        super(left, top, right, bottom);
        this.cornerWidth = cornerWidth;
        this.cornerHeight = cornerHeight;
    }

    @Override
    public void apply(Painter p, RenderState s) {
        RectShape rect = getBounds(s);
        RectF rRect = new RectF((float) rect.x, (float) rect.y, (float) (rect.x + rect.width), (float) (rect.y + rect.height));
        p.canvas.drawRoundRect(rRect, (float) s.scaleX(cornerWidth), (float) s.scaleY(cornerHeight), p.brushPaint);
        p.penPaint.setStyle(Paint.Style.STROKE);
        p.canvas.drawRoundRect(rRect, (float) s.scaleX(cornerWidth), (float) s.scaleY(cornerHeight), p.penPaint);
    }
}
