package com.app.canvas.style;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;

import com.talvetix.render.canvas.draw.Painter;

/**
 * Brush style, turned into the painter's brushPaint on apply: a plain color, solid black, an 8x8
 * hatch pattern or a repeating bitmap.
 */
public class FillStyle extends Style {

    /**
     * Fill type bits
     */
    public static final int STYLE_TILE = 1;
    /**
     * Fill type bits
     */
    public static final int STYLE_HATCHED = 2;
    /**
     * Fill type bits
     */
    public static final int STYLE_PATTERN = 3;
    /**
     * Default pattern
     */
    private static final int PATTERN_DEFAULT = 5;
    /**
     * Pattern type
     */
    int pattern = 0;
    public static final int PATTERN_HORIZONTAL = 0;
    /**
     * Pattern type
     */
    public static final int PATTERN_VERTICAL = 1;
    /**
     * Pattern type
     */
    public static final int PATTERN_DIAGONAL = 2;
    /**
     * Pattern type
     */
    public static final int PATTERN_ANTIDIAGONAL = 3;
    /**
     * Pattern type
     */
    public static final int PATTERN_CROSS = 4;
    /**
     * Pattern type
     */
    public static final int PATTERN_DIAGONAL_CROSS = 5;

    /**
     * Fill type bits
     */
    public static final int STYLE_SOLID = 0;
    /**
     * Fill type bits
     */
    public static final int STYLE_BLACK = 1;
    /**
     * bitmap source
     */
    BitmapDecoder source;
    /**
     * FIll style
     */
    int style = 0;
    /**
     * Pattern color
     */
    int color = Color.BLACK;
    /**
     * Last cached background mode
     */
    private int cachedBkMode = 2;
    /**
     * Last cached background color
     */
    private int cachedBkColor = -1;
    /**
     * Cached instance
     */
    private TextPaint paint;

    /**
     * Constructs a fill styles
     *
     * @param style the fill style type
     * @param data  the data for the styles
     */
    public FillStyle(BitmapDecoder data, int style) {
        this.style = style;
        this.source = data;
        // The first bitmap is drawn in black and white; for STYLE_PATTERN, updateShader redraws
        // it with the state's text and background colors.
        Bitmap bmp = data.toBitmap(Color.BLACK, Color.WHITE);
        Shader myShader = new BitmapShader(bmp, Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT);
        paint = new TextPaint();
        paint.setColor(color);
        paint.setShader(myShader);

    }

    /**
     * Constructs a pattern fill style
     *
     * @param type    the pattern type
     * @param fgcolor the pattern color
     */
    public FillStyle(int type, int fgcolor) {
        this.color = fgcolor;
        this.style = STYLE_HATCHED;
        this.pattern = type;
    }

    /**
     * Constructs a single-color fill style
     *
     * @param color the fill color
     */
    public FillStyle(int color) {
        this.style = STYLE_SOLID;
        this.color = color;
    }

    /**
     * Constructs a black fill style
     */
    public FillStyle() {
        this.style = STYLE_BLACK;
    }

    /**
     * Updates shader for colors
     */
    public void updateShader(RenderState state) {
        // The pattern or bitmap is rebuilt only when the background mode or color differs from the
        // pair cached by the previous call, because both are drawn into the tile.
        if (paint == null || state.getBkMode() != cachedBkMode || state.getBkColor() != cachedBkColor) {
            cachedBkMode = state.getBkMode();
            cachedBkColor = state.getBkColor();
            if (style == STYLE_HATCHED) {
                // The tile's background depends on the background mode, so the pattern is redrawn
                // here rather than once in the constructor.
                paint = createPattern(pattern, state);
            }
            if (style == STYLE_PATTERN) {
                // Text color becomes the foreground and background color the background of the
                // bitmap.
                Bitmap bmp = source.toBitmap(state.getTextColor(), state.getBkColor());
                Shader myShader = new BitmapShader(bmp, Shader.TileMode.REPEAT,
                        Shader.TileMode.REPEAT);
                paint = new TextPaint();
                paint.setColor(color);
                paint.setShader(myShader);
            }
        }
    }

    /**
     * Creates a repeating 8x8 hatch paint
     *
     * @param type  the pattern type
     * @param state the state supplying the background
     */
    protected TextPaint createPattern(int type, RenderState state) {
        // One 8-pixel tile repeated by the shader in both directions, so a line at x=3 shows up at
        // x=3, 11, 19 and so on.
        final int dim = 8;
        Bitmap bitmap = Bitmap.createBitmap(dim, dim, Bitmap.Config.ARGB_8888);
        Paint drawPaint = new Paint();
        Canvas canvas = new Canvas(bitmap);
        // Mode 2 paints the tile with the background color; every other mode leaves it transparent.
        if (state.getBkMode() == RenderState.OPAQUE) {
            drawPaint.setColor(state.getBkColor());
        } else {
            drawPaint.setColor(Color.TRANSPARENT);
        }
        drawPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawRect(0, 0, dim, dim, drawPaint);
        drawPaint.setColor(this.color);
        switch (type) {
            case PATTERN_HORIZONTAL:
                canvas.drawLine(0, 3, dim, 3, drawPaint);
                break;
            case PATTERN_VERTICAL:
                canvas.drawLine(3, 0, 3, dim, drawPaint);
                break;
            case PATTERN_DIAGONAL:
                canvas.drawLine(0, 0, dim, dim, drawPaint);
                break;
            case PATTERN_ANTIDIAGONAL:
                canvas.drawLine(0, dim - 1, dim - 1, 0, drawPaint);
                break;
            case PATTERN_CROSS:
                canvas.drawLine(3, 0, 3, dim, drawPaint);
                canvas.drawLine(0, 3, dim, 3, drawPaint);
                break;
            case PATTERN_DIAGONAL_CROSS:
                canvas.drawLine(0, 0, dim, dim, drawPaint);
                canvas.drawLine(0, dim - 1, dim - 1, 0, drawPaint);
                break;
            // An unknown type leaves the tile as plain background.
            default:
                break;
        }

        Shader myShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT);
        // The paint carries only the shader; its own color stays at the default.
        TextPaint paint = new TextPaint();
        paint.setShader(myShader);
        return paint;
    }

    public int getColor() {
        return color;
    }

    public int getStyle() {
        return style;
    }

    @Override
    public void apply(Painter painter, RenderState state) {
        updateShader(state);
        // STYLE_TILE has the same value as STYLE_BLACK (1), so it takes the black branch.
        switch (style) {
            case STYLE_SOLID:
                painter.brushPaint = new TextPaint();
                painter.brushPaint.setColor(color);
                break;
            case STYLE_BLACK:
                painter.brushPaint = new TextPaint();
                painter.brushPaint.setColor(Color.BLACK);
                break;
            default:
                // Shares the cached instance, so the style and anti-alias settings below change
                // this object too.
                painter.brushPaint = paint;
                break;
        }
        painter.brushPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        painter.brushPaint.setAntiAlias(true);
        int clr = painter.brushPaint.getColor();
        // Makes this the state's current brush.
        state.setBrush(this);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPattern(int pattern) {

        this.pattern = pattern;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
