/*
 * Records an elliptical arc, chord or pie as a bounding rectangle plus a start and an end point.
 * The constructor turns the two points into an integer start angle and sweep, so apply only has to
 * pick how to draw. Each angle is the direction of a point from the rectangle's centre, in
 * degrees. apply either appends the shape to the context's current path, when there is one, or
 * paints it straight onto the canvas.
 */
package com.privivik.ops;

import android.graphics.Path;
import android.graphics.RectF;
import com.talvetix.core.draw.GraphicsContext;
import com.talvetix.core.draw.RectShape;

/**
 * 椭圆弧记录，起止角度由起点和终点相对于外接矩形中心计算
 */
public class ArcRecord extends RectRecord {
    int sweep;
    int startAngle;
    int type;
    int startX;
    int startY;
    int endX;
    int endY;

    public ArcRecord(int l, int t, int r, int b, int sx, int sy, int ex, int ey) {
        super(l, t, r, b);
        //开始时确定角度
        int cx = Math.abs(l - r - 1);
        // cx and cy are the rectangle's extents plus one. For l=0 and r=100, cx is 101, so the
        // centre x used below is 0 + 101/2.0 = 50.5.
        int cy = Math.abs(t - b - 1);

        // angles as the canvas measures them, y pointing down; the arc runs counterclockwise on
        // the screen, so its sweep is negative
        startAngle = (int) (Math.atan2(sy - (t + (cy / 2.0d)), sx - (l + (cx / 2.0d))) * (180 / Math.PI));
        sweep = (int) (Math.atan2(ey - (t + (cy / 2.0d)), ex - (l + (cx / 2.0d))) * (180 / Math.PI));
        // Worked example: a start point straight right of the centre gives 0, and an end point
        // straight below it gives 90, since y grows downward. The sweep is then 90 - 0 = 90, and
        // after the fix-up below it becomes 90 - 360 = -270. Equal start and end angles give 0 and
        // then -360, which is a full ellipse. The result always lies in -360..-1.
        sweep = sweep - startAngle;
        if (sweep >= 0) {
            sweep = sweep - 360;
        }
        // atan2 yields -180..180, so a negative start angle is moved into 0..359. The sweep was
        // already computed from the raw values.
        if (startAngle < 0) {
            startAngle = 360 + startAngle;
        }

        // Type 0 is a plain open arc; the nine-argument constructor overwrites it afterwards.
        type = 0;
        startX = sx;
        startY = sy;
        endX = ex;
        endY = ey;
    }

    /**
     * Type 1 closes the arc with a chord (EMR_CHORD), type 2 with two radii (EMR_PIE).
     */
    public ArcRecord(int type, int l, int t, int r, int b, int sx, int sy, int ex, int ey) {
        this(l, t, r, b, sx, sy, ex, ey);
        this.type = type;
    }

    @Override
    public void apply(GraphicsContext graphics, RenderState renderState) {
        RectShape rc = getRect(renderState);
        RectF rect = new RectF(rc.x, rc.y, rc.x + rc.width, rc.y + rc.height);
        // When the context returns a path, the shape is only appended to it and nothing is
        // painted. With a null path it is drawn now.
        Path p = graphics.getPath();
        if (type == 0) { // 弧
            if (p != null) {
                p.addArc(rect, startAngle, sweep);
            } else {
                graphics.canvas.drawArc(rect, startAngle, sweep, false, graphics.getPenPaint());
            }
        } else if (type == 1) { // 弧并连接起点与终点
            if (p != null) {
                p.addArc(rect, startAngle, sweep);
                p.close();
            } else {
                // With no current path, the chord is built in a temporary Path so it can be filled
                // with the brush first and then outlined with the pen on top.
                Path chord = new Path();
                chord.addArc(rect, startAngle, sweep);
                chord.close();
                graphics.canvas.drawPath(chord, graphics.brushPaint);
                graphics.canvas.drawPath(chord, graphics.getPenPaint());
            }
        } else { // 饼形，经过矩形中心
            if (p != null) {
                p.addArc(rect, startAngle, sweep);
                // For a pie, the line goes to the rectangle's centre and close() returns to the
                // arc's start, giving the two radii.
                p.lineTo(rect.centerX(), rect.centerY());
                p.close();
            } else {
                // useCenter true makes drawArc draw the wedge through the centre. The brush fill
                // comes first and the pen stroke second, so the outline stays on top.
                graphics.canvas.drawArc(rect, startAngle, sweep, true, graphics.brushPaint);
                graphics.canvas.drawArc(rect, startAngle, sweep, true, graphics.getPenPaint());
            }
        }
    }
}
