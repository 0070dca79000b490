/*
 * Keeps a growable list of integer points and turns it into a polygon path. draw uses the raw
 * points and always closes the path. toPath scales each point through a RenderState and closes
 * only on request. count is the number of valid points; the arrays may be longer.
 */
package com.talvetix.core.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.shapes.Shape;

import com.privivik.ops.RenderState;

public class PolyPath extends Shape {
    private static final int INITIAL_CAPACITY = 4;

    public int count;
    public int[] xs;
    public int[] ys;

    public PolyPath() {
        this.xs = new int[INITIAL_CAPACITY];
        this.ys = new int[INITIAL_CAPACITY];
    }

    public PolyPath(int[] xs, int[] ys, int count) {
        // The given arrays themselves are kept until addPoint outgrows them.
        this.xs = xs;
        this.ys = ys;
        this.count = count;
    }

    public void addPoint(int x, int y) {

        if (count >= xs.length || count >= ys.length) {
            // Doubles count with a floor of 4, then rounds down to a power of two: count 0 gives 4
            // and 4 gives 8, but 6 gives 12 and then 8.
            int newCapacity = count * 2;
            if (newCapacity < INITIAL_CAPACITY) {
                newCapacity = INITIAL_CAPACITY;
            } else if (((newCapacity - 1) & newCapacity) != 0) {
                newCapacity = Integer.highestOneBit(newCapacity);
            }

            int[] oldXs = xs;
            int[] oldYs = ys;

            xs = new int[newCapacity];
            ys = new int[newCapacity];

            System.arraycopy(oldXs, 0, xs, 0, oldXs.length);
            System.arraycopy(oldYs, 0, ys, 0, oldYs.length);
        }

        xs[count] = x;
        ys[count] = y;
        count++;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {

        Path path = new Path();
        path.moveTo(xs[0], ys[0]);

        for (int i = 1; i < count; i++) {
            path.lineTo(xs[i], ys[i]);
        }
        path.close();

        canvas.drawPath(path, paint);
    }

    public Path toPath(RenderState state, boolean close) {
        Path path = new Path();
        // The first slot is read whatever count is, so the arrays need at least one element; at
        // count 0 the path is just a move to that slot.
        path.moveTo(state.scaleX(xs[0]), state.scaleY(ys[0]));

        for (int i = 1; i < count; i++) {
            path.lineTo(state.scaleX(xs[i]), state.scaleY(ys[i]));
        }

        if (close) {
            path.close();
        }

        return path;
    }

    public Point[] toPoints() {
        Point[] points = new Point[count];
        for (int i = 0; i < this.count; i++) {
            points[i] = new Point(xs[i], ys[i]);
        }

        return points;
    }
}
