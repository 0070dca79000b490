/*
 * Holds a pen's dash style, width and color. On apply it builds a fresh penPaint: the width is
 * scaled through the render state, and applyStroke sets width, cap, join and dash effect. Stroke
 * style and color are then set, and the pen becomes the state's current pen. applyStroke is static
 * and works on any Paint passed to it.
 */
package com.app.canvas.style;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.text.TextPaint;

import com.talvetix.render.canvas.draw.Painter;

/**
 * Pen style: dash pattern, width and color, applied to the painter's penPaint as a stroke.
 */
public class StrokeStyle extends Style {
    /**
     * These codes select the cases in applyStroke; values outside 0 to 6 make it return null.
     */
    public static final int STYLE_SOLID = 0x00;
    public static final int STYLE_DASH = 0x1;
    /**
     * Dotted pattern
     */
    public static final int STYLE_DOT = 0x2;
    /**
     * Dash-dot pattern
     */
    public static final int STYLE_DASH_DOT = 0x3;
    /**
     * Dash-dot-dot pattern
     */
    public static final int STYLE_DASH_DOT_DOT = 0x4;
    /**
     * Null pen, which draws nothing
     */
    public static final int STYLE_NULL = 0x5;
    /**
     * Only the width is set
     */
    public static final int STYLE_INSIDE_FRAME = 0x6;
    private Paint paint;
    int style;
    int thickness;
    int color;





    /**
     * For a known style this changes the given paint and returns that same paint. For an unknown
     * code it returns null and leaves the paint unchanged. The solid branch sets no path effect,
     * so a reused paint would keep any earlier dashes.
     */
    public static Paint applyStroke(Paint paint, int dashStyle, int width) {

        // Widths above 1 draw solid unless the style is null or inside-frame, so STYLE_DASH_DOT at width 3
        // comes out solid.
        if (width > 1
                && dashStyle != STYLE_NULL
                && dashStyle != STYLE_INSIDE_FRAME) {
            dashStyle = STYLE_SOLID;
        }
        switch(dashStyle) {
            case STYLE_SOLID:
                paint.setStrokeWidth(width);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.MITER);
                paint.setStrokeMiter(10f);
                return paint;
            case STYLE_DASH:
                paint.setStrokeWidth(width);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.BEVEL);
                paint.setStrokeMiter(10f);
                // Dash intervals alternate on and off lengths in canvas units, not scaled by the
                // width: {10,8} gives a 10-long dash and an 8-long gap, repeating every 18.
                paint.setPathEffect(new DashPathEffect(new float[]{10,8},0));
                return paint;
            case STYLE_DOT:
                paint.setStrokeWidth(width);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.BEVEL);
                paint.setStrokeMiter(10f);
                paint.setPathEffect(new DashPathEffect(new float[]{2,4},0));
                return paint;
            case STYLE_DASH_DOT:
                paint.setStrokeWidth(width);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.BEVEL);
                paint.setStrokeMiter(10f);
                // A 10-long dash, an 8 gap, a 2-long dot and an 8 gap make up a pattern that
                // repeats every 28.
                paint.setPathEffect(new DashPathEffect(new float[]{10, 8, 2, 8},0));
                return paint;
            case STYLE_DASH_DOT_DOT:
                paint.setStrokeWidth(width);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeMiter(0f);
                // A dash followed by two dots, repeating every 10+4+2+4+2+4 = 26.
                paint.setPathEffect(new DashPathEffect(new float[]{10, 4, 2, 4, 2, 4},0));
                return paint;
            case STYLE_NULL:
                // A zero-length dash is followed by a 1e20 gap, and phase 1 starts the pattern
                // inside that gap. As a result, no dash falls on any drawable length.
                float[] wsArray = new float[]{0, 1e20f};
                paint.setStrokeWidth(0f);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.BEVEL);
                paint.setStrokeMiter(10f);
                paint.setPathEffect(new DashPathEffect(wsArray,1f));
                return paint;
            case STYLE_INSIDE_FRAME:
                // Only the width changes here, so the paint keeps its existing cap, join and path
                // effect.
                paint.setStrokeWidth(width);
                return paint;
            default:
                return null;
        }
    }

    public StrokeStyle(int mode, int width, int color) {
        this.thickness = width;
        this.style = mode;
        this.color = color;
    }

    public int getStyle() {
        return style;
    }

    /**
     * Scales the logical width along x and drops the sign, so a mirrored mapping still yields a
     * positive width.
     */
    public int getThickness(RenderState target) {
        return Math.abs(target.scaleX(thickness));
    }

    @Override
    public void apply(Painter painter, RenderState target) {
        // A new paint on every apply stops path effects, caps and joins from an earlier pen
        // carrying over.
        painter.penPaint = new TextPaint();
        applyStroke(painter.penPaint, style, getThickness(target));
        // These are set after applyStroke, so stroke style and color apply even for a code that
        // applyStroke rejects; the width then stays at the paint's default.
        painter.penPaint.setStyle(Paint.Style.STROKE);
        painter.penPaint.setColor(color);
        target.setPen(this);
    }

}
