/*
 * Fills one polyline with the brush paint and then strokes its outline with the pen. The polyline
 * is turned into a Path through the render state, and the state's fill mode picks the fill rule.
 */
package com.app.canvas.style;

import android.graphics.Paint;
import android.graphics.Path;

import com.talvetix.render.canvas.draw.Painter;
import com.talvetix.render.canvas.draw.Polyline;

class FillPathCommand extends DrawCommand {

    Polyline segment;

    public FillPathCommand(int[] x, int[] y, int len) {
        this.segment = new Polyline(x, y, len);
    }

    public FillPathCommand(Polyline poly) {
        this.segment = poly;
    }

    @Override
    public void apply(Painter painter, RenderState target) {
        Paint p = painter.brushPaint;
        int c = p.getColor();
        // The path is built on each apply, so it reflects the render state at that time.
        Path path = segment.toPath(target);
        // 2 selects the winding fill mode
        if (target.getPolyFillMode() == 2) {
            path.setFillType(Path.FillType.WINDING);
        } else {
            path.setFillType(Path.FillType.EVEN_ODD);
        }
        System.out.println("");
        // Filled with the brush paint set by FillStyle, outlined with the pen.
        painter.canvas.drawPath(path, painter.brushPaint);
        // This forces the pen into stroke style so the second draw traces only the edge. penPaint
        // keeps that style for later commands.
        painter.penPaint.setStyle(Paint.Style.STROKE);
        painter.canvas.drawPath(path, painter.penPaint);
    }

}
