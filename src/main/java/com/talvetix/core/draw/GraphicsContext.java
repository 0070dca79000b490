/*
 * Carries the drawing state that records share while replaying onto a canvas: the canvas, a pen
 * paint, a brush paint for shape fills, the rop2 state and a matrix. The pen paint serves strokes,
 * text, bitmaps and raster fills. While path is non-null, the shape records append to it instead
 * of drawing. A canvas must come from the constructor, setCanvas or setBitmap before any draw.
 * applyRop2 alters the pen's filter and transfer mode, so it affects every later draw with the
 * pen.
 */
package com.talvetix.core.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelXorXfermode;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Xfermode;
import android.text.TextPaint;

import com.privivik.ops.Rop2Value;
import com.talvetix.core.WorldTransform;

public class GraphicsContext {

    /**
     * Null after the no-argument constructor until setCanvas or setBitmap supplies one.
     */
    public Canvas canvas;
    private Path path;
    private Rop2Value rop2;
    /**
     * PenRecord.render replaces this paint outright, so a rop2 filter set on the old paint does
     * not follow to the new one.
     */
    public Paint penPaint;
    public Paint brushPaint;
    private Matrix matrix = new Matrix();
    private Bitmap bitmap;

    public WorldTransform worldTransform = new WorldTransform();

    public GraphicsContext() {

        penPaint = new TextPaint();
        brushPaint = new TextPaint();

    }

    public GraphicsContext(Canvas canvas) {
        this.canvas = canvas;
        penPaint = new TextPaint();
        brushPaint = new TextPaint();
    }

    public void drawBitmap(Bitmap bitmap, int destLeft, int destTop, int destRight, int destBottom, int srcLeft, int srcTop, int srcRight, int srcBottom) {
        Rect destRect = new Rect(destLeft, destTop, destRight, destBottom);
        this.canvas.save();
        this.canvas.clipRect(destRect);
        // Drawn with the pen paint, so the current rop2 filter and transfer mode apply to the
        // bitmap too; the source rectangle is scaled into the destination.
        this.canvas.drawBitmap(bitmap, new Rect(srcLeft, srcTop, srcRight, srcBottom), destRect, penPaint);
        this.canvas.restore();
    }

    public void drawLine(float startX, float startY, float stopX, float stopY) {
        this.canvas.drawLine(startX, startY, stopX, stopY, penPaint);
    }

    public void drawPath(Path path) {
        // Anti-aliasing stays switched on for the shared pen after this call.
        penPaint.setAntiAlias(true);
        this.canvas.drawPath(path, penPaint);
    }

    public void drawText(String text, float x, float y) {
        this.canvas.drawText(text, x, y, penPaint);
    }

    public void fillRect(float x, float y, float width, float height) {
        // The pen style stays FILL afterwards; getPenPaint strokes a copy, and StrokePathRecord
        // resets the style itself.
        penPaint.setStyle(Paint.Style.FILL);
        this.canvas.drawRect(new RectF(x, y, x + width, y + height), penPaint);
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public Paint getBrushPaint() {
        return this.brushPaint;
    }

    public Canvas getCanvas() {
        return this.canvas;
    }

    public Rect getClipBounds() {
        return this.canvas.getClipBounds();
    }

    public Rop2Value getRop2() {
        return rop2;
    }

    public Paint.FontMetrics getFontMetrics() {
        return penPaint.getFontMetrics();
    }

    public Paint getPaint() {
        return this.penPaint;
    }

    /** The pen's paint as a stroke, for the outline of a shape the brush fills. */
    public Paint getPenPaint() {
        // A fresh copy on each call, so setting the stroke style leaves the shared pen's style
        // alone.
        Paint pen = new Paint(penPaint);
        pen.setStyle(Paint.Style.STROKE);
        return pen;
    }

    public Path getPath() {
        return this.path;
    }

    public Matrix getMatrix() {
        return this.matrix;
    }

    public void resetMatrix() {
        this.matrix.reset();
    }


    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.canvas = null;
        this.canvas = new Canvas(bitmap);
        // The bitmap starts white before any record draws on it.
        this.canvas.drawColor(Color.WHITE);
        this.canvas.save(); // clips go over this save, so resetClip can drop them
    }

    public void setBrushPaint(Paint paint) {
        this.brushPaint = paint;
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public void clipRegion(Region region) {
        // A null region leaves the clip alone; otherwise the canvas intersects its clip with the
        // region.
        if (region != null) {
            this.canvas.clipRegion(region);
        }
    }

    public void clipRegion(Region region, Region.Op op) {
        // the canvas clips to the region's outline and can only narrow its clip: RGN_COPY resets it first
        if (region != null && op == Region.Op.REPLACE)
            resetClip();
        // UNION and XOR leave the clip unchanged. INTERSECT, DIFFERENCE and REVERSE_DIFFERENCE
        // pass straight to the canvas, and REPLACE, after the reset above, intersects with the
        // region's outline.
        if (region != null && op != Region.Op.UNION && op != Region.Op.XOR)
            this.canvas.clipPath(region.getBoundaryPath(), op == Region.Op.REPLACE ? Region.Op.INTERSECT : op);
    }

    /** Back to no clip: the canvas can only narrow its clip, so it is restored past its first save and saved again. */
    public void resetClip() {
        // Example: at save count 3, restoreToCount(1) drops every clip and canvas transform set
        // since the first save. Two saves then bring the count back to 3, so callers' pending
        // restores still balance.
        int saves = this.canvas.getSaveCount();
        this.canvas.restoreToCount(1);
        while (this.canvas.getSaveCount() < saves)
            this.canvas.save();
    }

    public void setColor(int color) {
        penPaint.setColor(color);
    }

    public void applyRop2(Rop2Value state) {

        rop2 = state;

        // null, the state before any was applied, drops the filter and transfer mode
        if (state == null) {
            penPaint.setColorFilter(null);
            penPaint.setXfermode(null);
            return;
        }

        // The pen colour is read before any filter is set; only code 7 uses it.
        int color = this.penPaint.getColor();

        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        switch (state.getValue()) {
            case 0x0006: {
                // Code 6: the matrix zeroes red, green and blue but keeps alpha, so XOR with all
                // bits set gives the inverse of the destination colour.
                final ColorMatrixColorFilter invert = new ColorMatrixColorFilter(new float[]
                        {
                                0, 0, 0, 0, 0,
                                0, 0, 0, 0, 0,
                                0, 0, 0, 0, 0,
                                0, 0, 0, 1f, 0
                        });
                this.penPaint.setColorFilter(invert);
                Xfermode modeInvert = new PixelXorXfermode(-1);
                penPaint.setXfermode(modeInvert);
                break;
            }
            case 0x0007: {
                // Code 7: the matrix replaces the source colour with the pen's, and XOR with
                // opaque black leaves pen XOR destination in each channel; pen 0x00FF00 over
                // 0x0000FF gives 0x00FFFF.
                final ColorMatrixColorFilter invert = new ColorMatrixColorFilter(new float[]
                        {
                                0, 0, 0, 0, red,
                                0, 0, 0, 0, green,
                                0, 0, 0, 0, blue,
                                0, 0, 0, 1f, 0
                        });
                this.penPaint.setColorFilter(invert);
                Xfermode modeXnor = new PixelXorXfermode(0xFF000000);
                penPaint.setXfermode(modeXnor);
                break;
            }
            case 0x0004: { // NOT copy: the source's colours inverted
                // Each colour channel becomes 255 minus itself, so red 200 gives 55; alpha is
                // kept.
                this.penPaint.setColorFilter(new ColorMatrixColorFilter(new float[]
                        {
                                -1f, 0, 0, 0, 255,
                                0, -1f, 0, 0, 255,
                                0, 0, -1f, 0, 255,
                                0, 0, 0, 1f, 0
                        }));
                penPaint.setXfermode(null);
                break;
            }
            case 0x0009: // AND: a pen keeps its colour, a bitmap its pixels
                this.penPaint.setColorFilter(null);
                // MULTIPLY scales each channel by the destination's: 128 over 255 stays 128, and
                // over 0 becomes 0.
                Xfermode mode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
                penPaint.setXfermode(mode);
                break;
            case 0x000F: { // OR
                this.penPaint.setColorFilter(null);
                // For opaque pixels LIGHTEN keeps the larger channel of source and destination.
                Xfermode modeOr = new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN);
                penPaint.setXfermode(modeOr);
                break;
            }
            default:
                this.penPaint.setColorFilter(null);
                penPaint.setXfermode(null);
                break;
        }
        new PorterDuffXfermode(PorterDuff.Mode.DST);
    }

    public void setPaint(Paint paint) {

        this.penPaint = paint;
    }

    public void setFillStyle() {
        penPaint.setStyle(Paint.Style.FILL);
    }


    public void setPath(Path path) {
        this.path = path;
    }

    public void setTransform(Matrix matrix) {
        // The matrix is kept by reference, so a later resetMatrix resets the caller's object.
        this.matrix = matrix;
    }
}
