/*
 * Describes an arc inside a bounding rectangle, with two points whose directions from the
 * rectangle's center fix where the arc starts and stops, and draws it on the painter's canvas. The
 * type field picks one of three drawings: an open outline, a closed chord filled then outlined, or
 * a pie slice filled then outlined. The constructor sets type to the outline.
 */
package com.app.canvas.style;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.talvetix.render.canvas.draw.Painter;
import com.talvetix.render.canvas.draw.RectShape;

class ArcShape extends RectOp {
    int startAngle;
    int sweepAngle;
    int type;

    public ArcShape(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
        super(x1, y1, x2, y2);
        // Width is |x1 - x2 - 1|, so x1 = 0 and x2 = 10 give 11 and a centerX of 5.5.
        int w = Math.abs(x1 - x2 - 1);
        int h = Math.abs(y1 - y2 - 1);
        double centerX = x1 + w / 2.0;
        double centerY = y1 + h / 2.0;
        // angles as the canvas measures them, y pointing down; the arc runs counterclockwise on
        // the screen, so its sweep is negative
        int angleToStart = (int) (Math.atan2(y3 - centerY, x3 - centerX) * (180 / Math.PI));
        int angleToStop = (int) (Math.atan2(y4 - centerY, x4 - centerX) * (180 / Math.PI));
        // Example: a point straight above the center gives -90 and one straight to its right gives
        // 0. The sweep is then 90, sweepAngle becomes -270 and startAngle 270, and equal angles
        // give a full -360 sweep.
        int sweep = angleToStop - angleToStart;
        if (sweep < 0)
            sweepAngle = sweep;
        else
            sweepAngle = sweep - 360;
        startAngle = angleToStart < 0 ? 360 + angleToStart : angleToStart;
        type = 0;  // normal
    }

    @Override
    public void apply(Painter painter, RenderState state) {
        RectShape rect = getBounds(state);
        RectF rectF = new RectF(rect.x, rect.y, rect.x + rect.width , rect.y + rect.height);
        if (type == 0) {
            // The STROKE style is set on the shared pen paint and stays set after this call
            // returns.
            painter.penPaint.setStyle(Paint.Style.STROKE);
            painter.canvas.drawArc(rectF, startAngle, sweepAngle, false, painter.penPaint);
        }
        else if (type == 1) {
            Path chord = new Path();
            chord.addArc(rectF, startAngle, sweepAngle);
            chord.close();
            painter.canvas.drawPath(chord, painter.brushPaint);
            painter.penPaint.setStyle(Paint.Style.STROKE);
            painter.canvas.drawPath(chord, painter.penPaint);
        } else {
            painter.canvas.drawArc(rectF, startAngle, sweepAngle, true, painter.brushPaint);
            painter.penPaint.setStyle(Paint.Style.STROKE);
            painter.canvas.drawArc(rectF, startAngle, sweepAngle, true, painter.penPaint);
        }
    }
}
