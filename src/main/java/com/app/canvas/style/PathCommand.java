/*
 * Draws several polylines as one Path. Each polyline is converted through the render state and
 * appended, so the chosen fill rule applies across all of them together; under even-odd,
 * overlapping parts leave holes.
 */
package com.app.canvas.style;

import android.graphics.Paint;
import android.graphics.Path;

import com.talvetix.render.canvas.draw.Painter;
import com.talvetix.render.canvas.draw.Polyline;

class PathCommand extends DrawCommand {

    Polyline[] segments;

    public PathCommand(Polyline[] path) {
        this.segments = path;
    }

    @Override
    public void apply(Painter painter, RenderState target) {
        Path path = new Path();
        // 2 selects the winding fill mode
        if (target.getPolyFillMode() == 2) {
            path.setFillType(Path.FillType.WINDING);
        } else {
            path.setFillType(Path.FillType.EVEN_ODD);
        }
        // An empty array gives an empty path, and then neither draw below marks the canvas.
        for (int n = 0; n < segments.length; ++n) {
            Path sub = segments[n].toPath(target);
            path.addPath(sub);
        }
        // Filled with brushPaint, the brush set by FillStyle, outlined with the pen.
        painter.canvas.drawPath(path, painter.brushPaint);
        // Forces the pen into stroke style so the outline pass traces only the edge. The style
        // stays on penPaint afterwards.
        painter.penPaint.setStyle(Paint.Style.STROKE);
        painter.canvas.drawPath(path, painter.penPaint);
    }

}
