/*
 * Holds a pen as style, thickness and colour, and turns it into the context's stroke paint. render
 * replaces ctx.penPaint with a new paint and lets applyPenStyle set width, cap, join and dash for
 * the style at the thickness the render state scales. It then makes the paint an anti-aliased
 * stroke in the pen's colour and marks this pen as selected in the state.
 */
package com.privivik.ops;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.text.TextPaint;

import com.talvetix.core.draw.GraphicsContext;

public class PenRecord extends Element {
    public static final int STYLE_SOLID = 0;
    public static final int STYLE_SOLID_ALT = 0;
    public static final int STYLE_SOLID_ALT2 = 0;
    public static final int STYLE_SOLID_ALT3 = 0;
    public static final int STYLE_DASH = 1;
    public static final int STYLE_DOT = 2;
    public static final int STYLE_DASH_DOT = 3;
    public static final int STYLE_DASH_DOT_DOT = 4;
    public static final int STYLE_NULL = 5;
    public static final int STYLE_INSIDE_FRAME = 6;
    public static final int STYLE_ALTERNATE = 7;
    public static final int STYLE_USER = 8;
    public static final int CAP_ROUND_FLAG = 0x100;
    public static final int JOIN_ROUND_FLAG = 0x200;
    public static final int FLAG_4096 = 0x1000;
    public static final int FLAG_8192 = 0x2000;
    public static final int FLAG_65536 = 0x10000;
    int style = STYLE_SOLID;
    int thickness = 1;
    int color;
    private Paint paint;

    public static Paint applyPenStyle(Paint paint, int style, int thickness) {
        if (thickness > 1 && style != STYLE_NULL && style != STYLE_INSIDE_FRAME)
            style = STYLE_SOLID;
        switch (style) {
            default:
                return null;
            case PenRecord.STYLE_SOLID: {

                paint.setStrokeWidth(thickness);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.MITER);
                paint.setStrokeMiter(10);
                return paint;
            }

            case PenRecord.STYLE_DASH: {

                paint.setStrokeWidth(thickness);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.BEVEL);
                paint.setStrokeMiter(10);

                // Dash lengths are fixed, 10 on then 8 off, whatever the thickness; only thickness
                // 1 or less reaches this case.
                paint.setPathEffect(new DashPathEffect(new float[]{10, 8}, 0));

                return paint;
            }
            case PenRecord.STYLE_DOT: {

                paint.setStrokeWidth(thickness);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.BEVEL);
                paint.setStrokeMiter(10);

                paint.setPathEffect(new DashPathEffect(new float[]{2, 4}, 0));
                return paint;
            }
            case PenRecord.STYLE_DASH_DOT: {

                paint.setStrokeWidth(thickness);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.BEVEL);
                paint.setStrokeMiter(10);

                paint.setPathEffect(new DashPathEffect(new float[]{10, 8, 2, 8}, 0));
                return paint;
            }
            case PenRecord.STYLE_DASH_DOT_DOT: {

                paint.setStrokeWidth(thickness);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeMiter(0);
                paint.setPathEffect(new DashPathEffect(new float[]{10, 4, 2, 4, 2, 4}, 0));
                return paint;
            }
            case PenRecord.STYLE_NULL: {
                // An invisible pen: zero alpha, zero width, and a dash whose on length is 0 and
                // off length vast.
                float intervals[] = new float[2];
                intervals[0] = 0;
                intervals[1] = (1e20f);
                paint.setStrokeWidth(0);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.BEVEL);
                paint.setStrokeMiter(10);
                paint.setAlpha(0);
                paint.setPathEffect(new DashPathEffect(intervals, 1));
                return paint;
            }
            case PenRecord.STYLE_INSIDE_FRAME: {


                // Only the width is set; cap, join and dash keep what the paint already has.
                paint.setStrokeWidth(thickness);
                return paint;
            }

        }
    }

    public PenRecord(int style, int thickness, int color) {
        this.thickness = thickness;
        this.style = style;
        this.color = color;
    }

    public int getStyle() {
        return style;
    }

    public int getScaledThickness(RenderState rs) {
        // This scaled value, not the raw thickness, is what decides in applyPenStyle whether the
        // pen is forced solid.
        return rs.scaleLength(this.thickness);
    }

    @Override
    public void render(GraphicsContext ctx, RenderState state) {

        // A fresh paint on each render, so a previous pen's dash, alpha or rop2 filter does not
        // carry over; code already holding the old paint keeps it.
        ctx.penPaint = new TextPaint();

        // The return value is ignored, so for a style with no case the paint keeps its default
        // width and gets no dash.
        applyPenStyle(ctx.penPaint, style, getScaledThickness(state));
        ctx.penPaint.setStyle(Paint.Style.STROKE);

        ctx.penPaint.setAntiAlias(true);
        ctx.penPaint.setColor(this.color);


        state.selectPen(this);
    }
}
