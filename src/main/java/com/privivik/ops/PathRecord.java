/*
 * Draws one polygon, closed and scaled through the render state, using the state's fill mode. The
 * brush fills it and the pen outlines it, or, while the context holds a path, it is appended to
 * that path instead.
 */
package com.privivik.ops;

import android.graphics.Path;
import android.graphics.Rect;

import com.talvetix.core.draw.GraphicsContext;
import com.talvetix.core.draw.PolyPath;

public class PathRecord extends DrawOp {

    protected PolyPath pathShape;
    protected Rect clipBounds;

    public PathRecord(int[] xs, int[] ys, int count) {
        pathShape = new PolyPath(xs, ys, count);
    }

    public PathRecord(PolyPath path) {
        pathShape = path;

    }

    public PathRecord(Rect clipbounds, PolyPath path) {
        pathShape = path;
        clipBounds = clipbounds;
    }

    @Override
    public void apply(GraphicsContext ctx, RenderState state) {
        Path path = pathShape.toPath(state, true);

        // Fill mode 2 selects nonzero winding; any other value, 1 included, gives even-odd.
        if (state.getFillMode() == 2) {
            path.setFillType(Path.FillType.WINDING);
        } else {
            path.setFillType(Path.FillType.EVEN_ODD);
        }
        // A non-null context path means a path is being recorded, so nothing is drawn now.
        Path another = ctx.getPath();
        if (another != null) {
            another.addPath(path);
        } else {
            ctx.canvas.drawPath(path, ctx.brushPaint);
            ctx.canvas.drawPath(path, ctx.getPenPaint());
        }


    }
}
