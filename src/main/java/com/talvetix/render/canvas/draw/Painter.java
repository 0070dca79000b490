package com.talvetix.render.canvas.draw;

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
import android.text.TextPaint;

import com.app.canvas.style.PixelDepth;

/**
 * Every draw call uses penPaint; both paints are TextPaint so font metrics are available. With
 * the no-argument constructor, canvas stays null until setBitmap or setCanvas, and drawing throws
 * before then.
 */
public class Painter {

	private PixelDepth blendMode;

	public Canvas canvas;

	private Bitmap bitmap;

	public Paint penPaint;
	public Paint brushPaint;

	private Matrix transform = new Matrix();

	public Canvas getCanvas() {
		return canvas;
	}

	public Paint.FontMetrics getFontMetrics() {
		return penPaint.getFontMetrics();
	}


	public Rect getClipBounds() {
		return canvas.getClipBounds();
	}

	public Paint getPaint() {
		return penPaint;
	}

	public PixelDepth getBlendMode() {
		return this.blendMode;
	}

	public Matrix getTransform() {
		return transform;
	}

	public Bitmap getBitmap() {
		return this.bitmap;
	}

	/**
	 * Android's Canvas needs a mutable bitmap. Filling with opaque white makes areas nothing draws
	 * over come out white, not transparent.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;

		this.canvas = null;
		this.canvas = new Canvas(bitmap);
		this.canvas.drawColor(0xffffffff);
		this.canvas.save(); // clips go over this save, so a moved clip can drop the old one
	}

	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * The fill colour is read once here, so a later setColor does not change the filter built
	 * below; call this again after changing colour. penPaint must be non-null. Unmatched depths
	 * and null, the state before any blend mode was set, drop the paint's filter and xfermode.
	 */
	public void setBlendMode(PixelDepth blendMode) {
		this.blendMode = blendMode;
		if (blendMode == null) {
			penPaint.setColorFilter(null);
			penPaint.setXfermode(null);
			return;
		}

		int color = penPaint.getColor();

		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);

		switch (this.blendMode.getDepth()) {
			case 0x0006:
				// Zeroes red, green and blue and keeps alpha, so the source turns black at its own
				// alpha before the XOR.
				ColorMatrixColorFilter filter1 = new ColorMatrixColorFilter(
						new float[]{
								0, 0, 0, 0, 0,
								0, 0, 0, 0, 0,
								0, 0, 0, 0, 0,
								0, 0, 0, 1, 0});
				penPaint.setColorFilter(filter1);
				PixelXorXfermode xfermode1 = new PixelXorXfermode(0xFFFFFFFF);
				penPaint.setXfermode(xfermode1);
				break;

			case 0x0007:
				// Replaces the source colour with the fill colour's r, g, b as constant offsets in
				// the 0 to 255 range, keeping source alpha.
				ColorMatrixColorFilter filter3 = new ColorMatrixColorFilter(
						new float[]{
								0, 0, 0, 0, r,
								0, 0, 0, 0, g,
								0, 0, 0, 0, b,
								0, 0, 0, 1, 0});
				penPaint.setColorFilter(filter3);
				PixelXorXfermode pix = new PixelXorXfermode(0xFF000000);
				penPaint.setXfermode(pix);
				break;

			case 0x0009:
				// Source AND destination: the source keeps its own colours.
				penPaint.setColorFilter(null);
				PorterDuffXfermode xfermode5 = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
				penPaint.setXfermode(xfermode5);
				break;

			case 0x000F:
				// Source OR destination.
				penPaint.setColorFilter(null);
				PorterDuffXfermode xfermodeff = new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN);
				penPaint.setXfermode(xfermodeff);
				break;

			default:
				penPaint.setColorFilter(null);
				penPaint.setXfermode(null);
				break;
		}

		new PorterDuffXfermode(PorterDuff.Mode.DST);

	}

	public void setPaint(Paint paint) {
		penPaint = paint;
	}

	public void setColor(int color) {
		penPaint.setColor(color);
	}

	public void fillStyle() {
		penPaint.setStyle(Paint.Style.FILL);
	}

	public void setTransform(Matrix transform) {
		this.transform = transform;
	}

	public Painter() {
		this.penPaint = new TextPaint();
		this.brushPaint = new TextPaint();
	}

	public Painter(Canvas canvas) {
		this.canvas = canvas;
		this.penPaint = new TextPaint();
		this.brushPaint = new TextPaint();
	}

	/**
	 * A null region leaves the clip unchanged. The clip is not saved first, so it stays in force
	 * for later draws on this canvas.
	 */
	public void clipRegion(Region clipRgn) {
		if (clipRgn != null) {
			
			canvas.clipRegion(clipRgn);
		}
	}

	/**
	 * Width and height become right and bottom: x 10 with width 5 gives right 15. Leaves penPaint
	 * in FILL style for later calls.
	 */
	public void fillRect(float x, float y, float width, float height) {
		penPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(new RectF(x, y, x + width, y + height), penPaint);
	}

	public void drawPath(Path path) {
		canvas.drawPath(path, penPaint);
	}

	/**
	 * dst is (x, y)-(x2, y2) and src is (x3, y3)-(x4, y4), as left, top, right, bottom; a 10 by 5
	 * src is stretched tenfold into a 100 by 50 dst. Save and restore keep the dst clip from
	 * affecting later draws.
	 */
	public void drawBitmap(Bitmap bitmap, int x, int y, int x2, int y2, int x3, int y3, int x4, int y4) {
		Rect src = new Rect(x3, y3, x4, y4);
		Rect dst = new Rect(x, y, x2, y2);
		this.canvas.save();
		this.canvas.clipRect(dst);
		this.canvas.drawBitmap(bitmap, src, dst, penPaint);
		this.canvas.restore();
	}

	public void drawText(String text, float x, float y) {
		canvas.drawText(text, x, y, penPaint);
	}

	public void drawLine(float x, float y, float x2, float y2) {
		canvas.drawLine(x, y, x2, y2, penPaint);
	}

	public void setOrigin(double x, double y) {

	}
}
