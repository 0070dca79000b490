/*
 * Holds a rectangle as origin and size, converting to and from Android edge rectangles: Rect(2, 3,
 * 10, 7) becomes x 2, y 3, width 8, height 4. As a Shape it paints nothing.
 */
package com.talvetix.core.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.shapes.Shape;

public class RectShape extends Shape {
    public int x;
    public int y;
    public int width;
    public int height;

    public static RectShape fromRect(Rect rect) {
        return new RectShape(rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
    }

    public RectShape(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * The copy shares no state with orig.
     */
    public RectShape(RectShape orig) {
        this.x = orig.x;
        this.y = orig.y;
        this.width = orig.width;
        this.height = orig.height;
    }

    public Rect toRect() {
        return new Rect(x, y, x + width, y + height);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
    }
}
