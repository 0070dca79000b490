/*
 * Draws document borders, lines, waves, rectangles and bitmaps onto an Android Canvas through one
 * shared Paint, and converts document units (EMUs, tenths, half-points) to pixels with a scale
 * equal to zoom times display density. setCanvas must run before any drawing method, because every
 * draw goes through the canvas field; it also hands that canvas to the owned TextRenderer.
 * Composite styles such as double, thick and dashed lines change the paint's stroke width or path
 * effect, call drawLine, then restore the earlier value. drawBorder maps a style code to one of
 * these helpers, and the clip is tracked in an EdgeRect and mirrored onto the canvas.
 */
package com.lanrobex.office.word.draw;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.DisplayMetrics;

import com.lanrobex.office.word.ImageLoader;
import com.lanrobex.office.word.view.util.EdgeRect;

public class CanvasRenderer {

	public static final int STYLE_NONE = 0;
	public static final int STYLE_SINGLE = 1;
	public static final int STYLE_OFFSET_LINE = 2;
	public static final int STYLE_THICK_LINE = 3;
	public static final int STYLE_DOT = 4;
	public static final int STYLE_DASH = 5;
	public static final int STYLE_DASH_DOT = 6;
	public static final int STYLE_DASH_DOT_DOT = 7;
	public static final int STYLE_LONG_DASH = 8;
	public static final int STYLE_FILL = 9;
	public static final int STYLE_DOUBLE = 10;
	public static final int STYLE_THICK_WAVE = 11;
	public static final int STYLE_THICK_DASH_DOT_DOT = 12;
	public static final int STYLE_THICK_DASH_DOT = 13;
	public static final int STYLE_THICK_DASH = 14;
	public static final int STYLE_THICK_LONG_DASH = 15;
	public static final int STYLE_THICK_DOT = 16;

	/**
	 * Single Rect reused by toRect so drawing does not allocate; a Rect from toRect is overwritten
	 * by the next call.
	 */
	private Rect cachedRect;

	/**
	 * Dash entries are multiples of the stroke width: drawDashed multiplies each by the width and
	 * rounds up, so this pattern at width 2 gives 10 on, 4 off.
	 */
	private static final float[] dashPattern = new float[] { 5, 2 };

	private static final float[] longDashPattern = new float[] { 10, 4 };

	private static final float[] dashDotPattern = new float[] { 1, 1, 4, 1 };

	private static final float[] dashDotDotPattern = new float[] { 1, 1, 1, 1,
			3, 1 };

	private static final float[] dotPattern = new float[] { 1, 1 };

	/**
	 * Scratch buffers indexed by pattern length, so drawDashed finds one of size 2, 4 or 6; the
	 * other slots are null and a pattern of any other length would hit a null buffer.
	 */
	private float[][] dashBuffers = new float[][] { null, null,
			new float[2], null, new float[4], null, new float[6], };

	private DisplayMetrics metrics;
	/**
	 * Pixels per document unit, equal to zoom times density: setScale multiplies by density and
	 * getScale divides it back out.
	 */
	private float scale;
	/**
	 * Six-float scratch array shared by createWavePath, drawDoubleLine and drawDoubleWave, holding
	 * either wave control points or a unit normal in slots 0 and 1.
	 */
	private float[] pathPoints = new float[6];
	/**
	 * Current clip in pixels; getBounds hands out this same object, not a copy.
	 */
	private EdgeRect clipBounds = new EdgeRect();
	ImageLoader imageLoader;

	private Canvas canvas = null;

	public Paint paint = new Paint();
	private TextRenderer textRenderer;

	private TextMeasurer styles = new TextMeasurer();

	public void setClip(EdgeRect area) {

		// Narrows the tracked clip to its overlap with area, then REPLACE discards the canvas's
		// previous clip in favour of that result.
		clipBounds.intersect(area);
		canvas.clipRect(toRect(clipBounds), Region.Op.REPLACE);
	}

	/**
	 * Computes the unit normal of the line
	 */
	public static void normalizeDirection(float x1, float y1, float x2,
			float y2, float[] out) {

		float xfactor;
		float yfactor;

		// The normal is (y1 - y2, x2 - x1), the direction turned a quarter turn; if one part is
		// zero the other is reduced to its sign instead of dividing by hypot. Example (0,0)-(3,4):
		// (-4,3) over 5 gives (-0.8,0.6); (0,0)-(10,0) gives (0,1); a zero-length line gives
		// (0,0).
		if ((xfactor = y1 - y2) != 0) {
			if ((yfactor = x2 - x1) != 0) {
				float length = (float) Math.hypot(xfactor, yfactor);
				xfactor /= length;
				yfactor /= length;
			} else {
				xfactor = Math.signum(xfactor);
			}
		} else {
			yfactor = Math.signum(x2 - x1);
		}
		out[0] = xfactor;
		out[1] = yfactor;
	}

	private Path createWavePath(float p1x, float p1y, float p2x, float p2y,
			float strokeSize) {
		float vx = p2x - p1x;
		float vy = p2y - p1y;
		float length;

		if (vx != 0) {
			if (vy != 0) {
				length = (float) Math.hypot(vx, vy);
			} else {
				length = Math.abs(vx);
			}
		} else {
			if (vy == 0) {
				return null; // no wave
			}
			length = Math.abs(vy);
		}

		// Bump height is 1.8 times the stroke and each bump spans about three heights, with at
		// least one segment. Example stroke 1, length 54: radius 1.8, segments round(54 / 5.4) =
		// 10, segLen 2.7, so each bump covers 5.4.
		float radius = strokeSize * 1.8f;
		int segments = Math.round(length / (radius * 1.5f * 2));
		if (segments == 0) {
			segments = 1;
		}
		float segLen = length / (2 * segments);

		// Path points
		float[] v = pathPoints;
		// One bump as a cubic relative to its start on a horizontal line: controls (segLen,
		// radius) and (segLen, -radius), ending two segLen further along.
		v[0] = segLen;
		v[1] = radius;
		v[2] = segLen;
		v[3] = -radius;
		v[4] = segLen + segLen;
		v[5] = 0;

		// Transformation
		if (vx != 0) {
			if (vy != 0) {
				// Arbitrary angle
				Matrix m = new Matrix();
				// setSinCos turns the template to the line's direction; horizontal lines use it as
				// is, and for a vertical line swapping x and y turns it into a downward bump.
				m.setSinCos(vy / length, vx / length);
				m.mapPoints(v);
			}
		} else {
			// Vertical line
			float aux;
			aux = v[0];
			v[0] = v[1];
			v[1] = aux;

			aux = v[2];
			v[2] = v[3];
			v[3] = aux;

			aux = v[4];
			v[4] = v[5];
			v[5] = aux;
		}

		Path basePath = new Path();

		// A new Path starts at the origin, so the cubic is relative and can be placed anywhere by
		// addPath's offset.
		basePath
				.cubicTo(v[0], v[1], v[2], v[3], v[4], v[5]);

		Path path = new Path();
		float cx = p1x;
		float cy = p1y;
		// do-while places at least one bump, each copy starting where the previous one ended by
		// adding the rotated end point.
		do {
			path.addPath(basePath, cx, cy);
			cx += v[4];
			cy += v[5];
		} while (--segments > 0);

		return path;
	}

	/**
	 * Creates a copy of this renderer
	 */
	public CanvasRenderer copy() {
		// A null window skips updateMetrics; the copy gets its own Paint, TextMeasurer and
		// TextRenderer and no canvas, but shares the DisplayMetrics object, so updateMetrics on
		// either refills the density both see.
		CanvasRenderer renderer = new CanvasRenderer(null, imageLoader);
		renderer.metrics = metrics;
		renderer.scale = scale;
		return renderer;
	}

	public CanvasRenderer(Activity window, ImageLoader loader) {
		// Starts from default metrics at zoom 1, then reads the device's metrics when a window is
		// given.
		metrics = new DisplayMetrics();
		metrics.setToDefaults();
		scale = metrics.density;

		imageLoader = loader;

		createTextRenderer();

		if (window != null) {
			updateMetrics(window);
		}

	}

	private void createTextRenderer() {
		textRenderer = new TextRenderer(styles);
	}

	public float scaleLength(float length) {
		return length * scale;
	}

	public void drawBitmap(Bitmap bitmap, float left, float top, int width,
			int height) {
		// Stretches the whole bitmap into the width by height box at left, top.
		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF dst = new RectF(left, top, left + width, top + height);
		canvas.drawBitmap(bitmap, src, dst, null);
	}

	public void drawDoubleLine(float p1x, float p1y, float p2x, float p2y) {
		float w;
		float dx;
		float dy;
		// Double line
		float strokeWidth = paint.getStrokeWidth();
		// Each line is 0.66 of the stroke (at least 1), moved w to each side along the normal.
		// Example stroke 3, horizontal line: normal (0,1), w 1.98, lines at y plus and minus 1.98.
		final float FACTOR = 0.66f;
		w = strokeWidth * FACTOR;
		if (w < 1) {
			w = 1;
		}
		final float[] v = pathPoints;
		normalizeDirection(p1x, p1y, p2x, p2y, v);
		dx = 2 * (v[0] * w) / 2;
		dy = 2 * (v[1] * w) / 2;
		paint.setStrokeWidth(w);
		drawLine(p1x + dx, p1y + dy, p2x + dx, p2y + dy);
		drawLine(p1x - dx, p1y - dy, p2x - dx, p2y - dy);
		// Restoring the width keeps the caller's stroke unchanged.
		paint.setStrokeWidth(strokeWidth);
	}

	private void drawDashed(float x0, float y0, float x1, float y1, float[] dash) {

		// Precondition: dash has 2, 4 or 6 entries to match a buffer in dashBuffers.
		float[] dsh = dashBuffers[dash.length];
		float s = paint.getStrokeWidth();
		int i = dsh.length;
		// Fills every slot from the last down to index 0, rounding up to whole pixels;
		// dashDotPattern at width 1.5 gives 2, 2, 6, 2.
		do {
			--i;
			// Pixel aligned
			dsh[i] = (float) Math.ceil(dash[i] * s);
		} while (i > 0);
		// The previous effect is put back so later lines are solid again.
		PathEffect old = paint.getPathEffect();
		paint.setPathEffect(new DashPathEffect(dsh, 0));
		drawLine(x0, y0, x1, y1);
		paint.setPathEffect(old);
	}

	private void drawThickDashed(float p1x, float p1y, float p2x, float p2y,
			float[] dash) {
		// Thickens to 1.5 times, rounded up, before dashing, so dash lengths grow with it: width 2
		// becomes 3 and dashPattern becomes 15 on, 6 off.
		float s = paint.getStrokeWidth();
		float t = 1.5f * s;
		paint.setStrokeWidth((float) Math.ceil(t));
		drawDashed(p1x, p1y, p2x, p2y, dash);
		paint.setStrokeWidth(s);
	}

	public void drawThickLine(float p1x, float p1y, float p2x, float p2y) {
		float s = paint.getStrokeWidth();
		float t = 1.5f * s;
		// Example stroke 1 draws at ceil(1.5) = 2, then the width is restored.
		paint.setStrokeWidth((float) Math.ceil(t));
		drawLine(p1x, p1y, p2x, p2y);
		paint.setStrokeWidth(s);
	}

	public void drawRect(EdgeRect rect, Paint paint) {
		Rect r = toRect(rect);
		// Draws with the given paint, not the shared one; strokeRect uses the shared paint in
		// whatever style it holds.
		canvas.drawRect(r, paint);
	}

	public void strokeRect(EdgeRect rect) {
		final Rect r = toRect(rect);
		canvas.drawRect(r, paint);
	}

	public void drawWave(float p1x, float p1y, float p2x, float p2y) {
		float strokeW = paint.getStrokeWidth();
		// Widths below 1 are treated as 1 only for the wave's size; the path is stroked at the
		// current width.
		float strokeSize = (strokeW < 1) ? 1 : strokeW;
		Path path = createWavePath(p1x, p1y, p2x, p2y, strokeSize);
		if (path != null) {
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(path, paint);
		}
	}

	public void drawDoubleWave(float p1x, float p1y, float p2x, float p2y) {
		float strokeW = paint.getStrokeWidth();
		// Two waves at half the stroke (at least 1), sized by that half and moved plus then minus
		// strokeSize along the normal; the second offset of -2 lands on the opposite side. Example
		// stroke 4: waves 2 wide at plus and minus 2.
		float strokeSize = strokeW / 2;
		strokeSize = (strokeSize < 1) ? 1 : strokeSize;
		Path path = createWavePath(p1x, p1y, p2x, p2y, strokeSize);
		if (path != null) {
			float[] v = pathPoints;
			normalizeDirection(p1x, p1y, p2x, p2y, v);
			v[0] *= strokeSize;
			v[1] *= strokeSize;

			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeSize);
			path.offset(v[0], v[1]);
			canvas.drawPath(path, paint);
			path.offset(v[0] * -2, v[1] * -2);
			canvas.drawPath(path, paint);
			paint.setStrokeWidth(strokeW);
		}
	}

	public void drawThickWave(float p1x, float p1y, float p2x, float p2y) {
		float strokeW = paint.getStrokeWidth();
		float strokeSize = strokeW;
		// Wave height uses half the stroke (1 below width 2) but is stroked at 1.5 times the
		// width: stroke 4 gives size 2 drawn 6 wide.
		strokeSize = (strokeSize >= 2) ? strokeSize / 2 : 1;
		Path path = createWavePath(p1x, p1y, p2x, p2y, strokeSize);
		if (path != null) {
			paint.setStyle(Paint.Style.STROKE);
			float t = strokeW * 1.5f;
			paint.setStrokeWidth(t);
			canvas.drawPath(path, paint);
			paint.setStrokeWidth(strokeW);
		}
	}

	public float emuToPixels(int EMUs) {
		// Example 6350 EMUs at scale 2 gives 2 px; pixelsToEmu is the inverse, truncated toward
		// zero.
		return EMUs / 6350f * scale;
	}

	public void fillRect(EdgeRect rect) {
		final Rect r = toRect(rect);
		// Clearing the flags and shader makes a plain solid fill; both stay cleared for later
		// draws with this paint.
		paint.setFlags(0);
		paint.setShader(null);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(r, paint);
	}

	public TextMeasurer getStyles() {
		return styles;
	}

	public EdgeRect getBounds() {
		return clipBounds;
	}

	public int getColor() {
		return paint.getColor();
	}

	/**
	 * @return A loader for images (bitmaps) within document
	 */
	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * Current zoom relative to the display density
	 */
	public float getScale() {
		return scale / metrics.density;
	}

	public void updateMetrics(Activity window) {
		// Refills the density and resets scale to it, dropping any zoom set by setScale.
		window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		scale = metrics.density;
	}

	public void drawLine(float p1x, float p1y, float p2x, float p2y) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(p1x, p1y, p2x, p2y, paint);
	}

	public void drawBorder(float p1x, float p1y, float p2x, float p2y,
			int border) {
		// Code 0 draws nothing, 1 and any unknown code a solid line, 2 double, 3 thick, 4 to 8
		// dashed patterns, 9 to 11 waves, 12 to 16 thick dashed patterns.
		switch (border) {
		case 0:
			break;
		case 1:
		default:
			drawLine(p1x, p1y, p2x, p2y);
			break;
		case 2:
			drawDoubleLine(p1x, p1y, p2x, p2y);
			break;
		case 3:
			drawThickLine(p1x, p1y, p2x, p2y);
			break;
		case 4:
			drawDashed(p1x, p1y, p2x, p2y, dotPattern);
			break;
		case 5:
			drawDashed(p1x, p1y, p2x, p2y, dashPattern);
			break;
		case 6:
			drawDashed(p1x, p1y, p2x, p2y, dashDotPattern);
			break;
		case 7:
			drawDashed(p1x, p1y, p2x, p2y, dashDotDotPattern);
			break;
		case 8:
			drawDashed(p1x, p1y, p2x, p2y, longDashPattern);
			break;
		case 9:
			drawWave(p1x, p1y, p2x, p2y);
			break;
		case 10:
			drawDoubleWave(p1x, p1y, p2x, p2y);
			break;
		case 11:
			drawThickWave(p1x, p1y, p2x, p2y);
			break;
		case 12:
			drawThickDashed(p1x, p1y, p2x, p2y, dashDotDotPattern);
			break;
		case 13:
			drawThickDashed(p1x, p1y, p2x, p2y, dashDotPattern);
			break;
		case 14:
			drawThickDashed(p1x, p1y, p2x, p2y, dashPattern);
			break;
		case 15:
			drawThickDashed(p1x, p1y, p2x, p2y, longDashPattern);
			break;
		case 16:
			drawThickDashed(p1x, p1y, p2x, p2y, dotPattern);
			break;
		}
	}

	/**
	 * @return Value in EMUs
	 */
	public int pixelsToEmu(float px) {
		return (int) (px * 6350 / scale);
	}

	public int pixelsToTenths(float px) {
		// Example 3 px at scale 2 gives 15; tenthsToPixels turns 15 back into 3.
		return (int) (px * 10 / scale);
	}

	public float halfPointsToPixels(float hpt) {
		return hpt * scale;
	}

	public void setCanvas(Canvas canvas) {
		// Must precede any drawing; the text renderer receives the same canvas.
		this.canvas = canvas;
		textRenderer.setCanvas(canvas);
	}

	public void intersectClip(EdgeRect bounds) {
		// Replaces the tracked clip with a copy of bounds, with no intersection, and the canvas
		// clip likewise; setClip is the method that narrows.
		clipBounds.copyFrom(bounds);
		canvas.clipRect(toRect(bounds), Region.Op.REPLACE);
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

	public void setScale(float scale) {
		// Takes a zoom: 1.5 at density 2 stores scale 3.
		this.scale = scale * metrics.density;
	}

	public void setStrokeWidth(float f) {
		paint.setStrokeWidth(f);
	}

	public TextRenderer getTextRenderer() {
		return textRenderer;
	}

	private EdgeRect fromRect(Rect r) {
		return new EdgeRect(r.left, r.top, r.right, r.bottom);
	}
	
	private Rect toRect(EdgeRect rect) {
		
		
		// Returns the shared cachedRect, so the caller must use it before the next toRect call.
		if (cachedRect != null) {
			cachedRect.set(rect.left, rect.top, rect.right, rect.bottom);
		} else {
			cachedRect = new Rect(rect.left, rect.top, rect.right, rect.bottom);
		}
		return cachedRect;		
	}

	public float tenthsToPixels(int value) {
		return value * scale / 10;
	}

}
