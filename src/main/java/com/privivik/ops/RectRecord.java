/*
 * Draws an axis-aligned rectangle given by two corners in record coordinates. The corners are
 * scaled through the render state and normalized to an origin and size. The brush fills the result
 * and the pen outlines it, or it is added to the context's recording path.
 */
package com.privivik.ops;

import android.graphics.Path;
import android.graphics.RectF;

import com.talvetix.core.draw.GraphicsContext;
import com.talvetix.core.draw.RectShape;

public class RectRecord extends DrawOp {
    int left, top, right, bottom;

    /**
     * The corners may come in any order: left 10 and right 4 give x 4 and width 6.
     */
    public static RectShape makeRect(int left, int top, int right, int bottom) {
        int x = Math.min(left, right);
        int y = Math.min(top, bottom);
        int width = Math.abs(right - left);
        int height = Math.abs(bottom - top);

        return new RectShape(x, y, width, height);
    }

    public static RectShape makeRect(int left, int top, int right, int bottom, RenderState state) {
        return makeRect(state.scaleX(left), state.scaleY(top), state.scaleX(right), state.scaleY(bottom));
    }

    public RectRecord(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    protected RectShape getRect(RenderState state) {
        return makeRect(left, top, right, bottom, state);
    }

    @Override
    public void apply(GraphicsContext ctx, RenderState state) {
        RectShape rect = getRect(state);
        Path another = ctx.getPath();
        if (another != null) {
            // Arc direction 2 adds the rectangle clockwise and 1 counter-clockwise; any other
            // value adds nothing to the path.
            switch (state.getArcDirection()) {
                case 2:
                    another.addRect(new RectF(rect.toRect()), Path.Direction.CW);
                    break;
                case 1:
                    another.addRect(new RectF(rect.toRect()), Path.Direction.CCW);
                    break;
            }
        } else {
            ctx.canvas.drawRect(rect.toRect(), ctx.brushPaint);
            ctx.canvas.drawRect(rect.toRect(), ctx.getPenPaint());
        }
    }
}
