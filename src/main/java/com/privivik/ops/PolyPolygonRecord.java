/*
 * Joins several polygons into one path, each closed and scaled through the render state, then
 * fills and outlines it or appends it to the context's recording path, as PathRecord does for one
 * polygon.
 */
package com.privivik.ops;

import android.graphics.Path;

import com.talvetix.core.draw.GraphicsContext;
import com.talvetix.core.draw.PolyPath;

public class PolyPolygonRecord extends DrawOp {
    protected PolyPath[] subPaths;

    public PolyPolygonRecord(PolyPath[] path) {
        subPaths = path;
    }

    @Override
    public void apply(GraphicsContext ctx, RenderState state) {

        Path path = new Path();
        // The combined path's fill type governs overlaps, so under even-odd a polygon inside
        // another becomes a hole.
        if (state.getFillMode() == 2) {
            path.setFillType(Path.FillType.WINDING);
        } else {
            path.setFillType(Path.FillType.EVEN_ODD);
        }
        for (int i = 0; i < subPaths.length; i++) {
            Path subPath = subPaths[i].toPath(state, true);
            path.addPath(subPath);
        }

        Path another = ctx.getPath();
        if (another != null) {
            another.addPath(path);
        } else {
            ctx.canvas.drawPath(path, ctx.brushPaint);
            ctx.canvas.drawPath(path, ctx.getPenPaint());
        }
    }
}
