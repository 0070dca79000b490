/*
 * Draws the ellipse inscribed in the command's rectangle, after getBounds converts that rectangle
 * through the render state.
 */
package com.app.canvas.style;

import android.graphics.Paint;
import android.graphics.RectF;

import com.talvetix.render.canvas.draw.Painter;
import com.talvetix.render.canvas.draw.RectShape;

class OvalCommand extends RectOp {
    public OvalCommand(int x0, int y0, int x1, int y1) {
        super(x0, y0, x1, y1);
    }

    @Override
    public void apply(Painter gc, RenderState target) {
        // Filled with the brush (brushPaint), outlined with the pen (penPaint).
        RectShape bounds = getBounds(target);
        RectF ovalParam = new RectF(bounds.toRect());
        gc.canvas.drawOval(ovalParam, gc.brushPaint);
        // Forces the pen into stroke style so the second pass traces only the outline. penPaint
        // keeps that style afterwards.
        gc.penPaint.setStyle(Paint.Style.STROKE);
        gc.canvas.drawOval(ovalParam, gc.penPaint);
    }
}
