/*
 * Draws a rectangle from two logical corners: maps them to device space, orders them into a
 * positive-size rectangle, fills it with the brush paint, then outlines it with the pen paint.
 */
package com.app.canvas.style;

import android.graphics.Paint;

import com.talvetix.render.canvas.draw.Painter;
import com.talvetix.render.canvas.draw.RectShape;

class RectOp extends DrawCommand {
    int bottom;
    int left;
    int right;
    int top;

    /**
     * The smaller coordinate becomes the origin and the absolute difference the size, so
     * (10,20,4,8) gives x=4, y=8, 6x12.
     */
    public static RectShape makeRect(int x1, int y1, int x2, int y2) {
        int x = Math.min(x1, x2);
        int y = Math.min(y1, y2);
        return new RectShape(x, y, Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public static RectShape boundsOf(int x1, int y1, int x2, int y2, RenderState graphicState) {
        // Mapping before ordering keeps the size positive when a negative extent flips an axis.
        return makeRect(graphicState.toDeviceX(x1), graphicState.toDeviceY(y1), graphicState.toDeviceX(x2), graphicState.toDeviceY(y2));
    }

    public RectOp(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    protected RectShape getBounds(RenderState s) {
        return boundsOf(this.left, this.top, this.right, this.bottom, s);
    }

    @Override
    public void apply(Painter p, RenderState s) {
        RectShape rect = getBounds(s);
        p.canvas.drawRect(rect.toRect(), p.brushPaint);
        // The stroke style stays set on the shared pen paint after this call.
        p.penPaint.setStyle(Paint.Style.STROKE);
        p.canvas.drawRect(rect.toRect(), p.penPaint);
    }
}
