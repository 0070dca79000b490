/*
 * Strokes a polyline with the pen alone. The points are scaled but the path is left open, and it
 * is appended to the context's recording path when one exists.
 */
package com.privivik.ops;

import android.graphics.Paint;
import android.graphics.Path;

import com.talvetix.core.draw.GraphicsContext;
import com.talvetix.core.draw.PolyPath;

public class StrokePathRecord extends PathRecord {
    public StrokePathRecord(int[] xs, int[] ys, int count) {
        super(xs, ys, count);
    }

    public StrokePathRecord(PolyPath path) {
        super(path);
    }

    @Override
    public void apply(GraphicsContext ctx, RenderState state) {
        Path path = pathShape.toPath(state, false);

        // This changes the shared pen paint itself, so it stays a stroke paint after this record,
        // even after fillRect set it to fill.
        ctx.penPaint.setStyle(Paint.Style.STROKE);

        if (state.getFillMode() == 2) {
            path.setFillType(Path.FillType.WINDING);
        } else {
            path.setFillType(Path.FillType.EVEN_ODD);
        }
        Path another = ctx.getPath();
        if (another != null) {
            another.addPath(path);
        } else {
            ctx.canvas.drawPath(path, ctx.penPaint);
        }
    }
}
