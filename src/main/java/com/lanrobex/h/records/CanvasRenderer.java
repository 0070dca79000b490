/*
 * Draws metafile records onto an Android Canvas that wraps a caller-supplied bitmap and keeps the
 * GDI-style drawing state that records change through the setters. The order of calls matters:
 * setBounds must come before attachBitmap, which creates the canvas and default paints and then
 * calls setupViewport to map metafile units to bitmap pixels. fillPath, strokePath and drawText
 * apply the current transform and raster op before drawing, or, while path caching is on, add
 * paths to the current path instead of drawing them. A stack of GraphicsState snapshots supports
 * save and restore, and an integer-keyed table holds the GDI objects that records create and
 * select.
 */
package com.lanrobex.h.records;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextPaint;
import android.util.Log;

import com.lanrobex.metafile.emf.enums.MapMode;
import com.lanrobex.metafile.emf.enums.RasterOp;
import com.lanrobex.metafile.emf.record.TextAlignment;
import com.lanrobex.metafile.emf.drawing.text.TextRecord;
import com.lanrobex.h.io.BinaryReader;
import com.lanrobex.h.records.Node;
import com.lanrobex.h.io.RenderOptions;

import java.util.HashMap;
import java.util.Set;
import java.util.Stack;

public class CanvasRenderer implements Renderer {

	private int backgroundColor;
	private int backgroundMode;
	private Rect bounds;
	/**
	 * Slot number to GdiObject; a slot whose value is null counts as free when allocateObjectIndex
	 * looks for the lowest reusable index.
	 */
	protected HashMap objectTable = new HashMap();
	/**
	 * GraphicsState snapshots pushed by pushState and popped by restoreState; popping an empty
	 * stack only resets the clip.
	 */
	Stack stateStack = new Stack();
	/**
	 * Current path; isCachedPath compares against it by identity to decide whether a fill or
	 * stroke is appended here instead of drawn.
	 */
	private Path path;
	/**
	 * Canvas matrix captured right after attachBitmap; setupViewport always starts from a copy of
	 * it, so repeated viewport setups do not compound.
	 */
	private Matrix baseMatrix;
	private Path pathBuffer;

	private Paint strokePaint;
	private Paint fillPaint;
	protected TextPaint textPaint;

	private Canvas canvas;

	private Path.FillType fillType;

	private boolean transparentBackground = false;

	private boolean usePattern = false;

	private Bitmap pattern = null;

	private int polyFillMode;

	/**
	 * Bitmap pixels per metafile unit on each axis, recomputed by setupViewport from the canvas
	 * size and the chosen metafile bounds.
	 */
	private float scaleX = 1, scaleY = 1;

	/**
	 * Outside anisotropic mode, setupViewport uses the viewport origin and extent when both are
	 * set and otherwise the window pair; in anisotropic mode only the ratio of the two extents
	 * matters.
	 */
	private Point viewportOrigin = null;

	private Point windowOrigin = null;

	private Rect viewportExtent = null;

	private Rect windowExtent = null;

	private RasterOp rop2Mode = RasterOp.R2_COPYPEN;

	/**
	 * Bit flags tested in drawTextScaled against the TextAlignment modes for horizontal and
	 * vertical placement.
	 */
	private int textAlign = 0;

	/**
	 * When not null, applied in place to every path passed to fillPath or strokePath, so the
	 * caller's Path object is changed.
	 */
	private Matrix transform;

	/**
	 * Degrees; both this and orientation rotate text around its reference point in drawTextScaled.
	 */
	private float rotationAngle = 0;

	private int textColor;

	private float orientation = 0;

	private RenderOptions renderConfig;

	private boolean pathCaching = false;
	private int mapMode = 0x01;
	private Node dataReader = null;
	private Bitmap bitmap;
	private MapMode mapModeType = MapMode.MM_TEXT;

	/**
	 * Only stores its arguments; the canvas and paints are null until attachBitmap runs, so no
	 * drawing call may come first.
	 */
	public CanvasRenderer(Node dataReader, RenderOptions config) {
		this.dataReader = dataReader;
		setRenderConfig(config);
	}

	/**
	 * Requires a non-null current path; fillPath and strokePath only reach this through
	 * isCachedPath, which checks that.
	 */
	@Override
	public void appendPath(Path p) {
		path.addPath(p);
	}

	/**
	 * The rectangle is mapped to device pixels to test it against the bitmap area; one that
	 * misses, such as (-50,-50,-10,-10) on a 100x100 canvas, leaves the current clip unchanged.
	 * Otherwise resetClip runs first so the new clip replaces the old one instead of intersecting
	 * it, and rc is passed unmapped because the canvas applies its own matrix.
	 */
	@Override
	public void clipToRect(Rect rc) {
		Matrix matrix = getCanvas().getMatrix();
		RectF rect = new RectF(rc);
		matrix.mapRect(rect);
		if (RectF.intersects(rect, new RectF(0, 0, getCanvas().getWidth(),
				getCanvas().getHeight()))) {
			resetClip();
			getCanvas().clipRect(rc);
		}
	}

	@Override
	public void drawText(TextRecord rec, int options, float y, float x) {
		drawTextScaled(rec, options, y, x, 1);
	}

	/**
	 * Places and draws the record's string at its position using textAlign, rotationAngle and
	 * orientation, with the text size multiplied by scale only for this call.
	 */
	public void drawTextScaled(TextRecord rec, int options, float y, float x,
			float scale) {

		TextAlignment.Mode.TA_UPDATECP.getMode();

		// Center takes precedence over right; with neither flag set the text is left aligned.
		if ((textAlign & TextAlignment.Mode.TA_CENTER.getMode()) == 0)
			if ((textAlign & TextAlignment.Mode.TA_RIGHT.getMode()) == 0)
				textPaint.setTextAlign(Paint.Align.LEFT);
			else
				textPaint.setTextAlign(Paint.Align.RIGHT);
		else {
			textPaint.setTextAlign(Paint.Align.CENTER);
		}
		int baseline;
		// Canvas.drawText needs a baseline: with the baseline flag the y position is used as is;
		// for top alignment y=100 and text size 12 give a baseline of 112; for bottom alignment
		// the font's bottom extent is subtracted.
		if ((textAlign & TextAlignment.Mode.TA_BASELINE.getMode()) == 0) {
			if ((textAlign & TextAlignment.Mode.TA_BOTTOM.getMode()) == 0)
				// reference point on the top edge of the bounding rectangle
				baseline = (int) (rec.getPosition().y + textPaint.getTextSize());
			else
				// reference point on the bottom edge of the bounding rectangle
				baseline = (int) (rec.getPosition().y - textPaint.getFontMetrics().bottom);

		} else
			baseline = rec.getPosition().y;

		TextAlignment.Mode.TA_BASELINE.getMode();
		// Saved so the rotations below apply to this string only and are undone at the end.
		Matrix matrix = getCanvas().getMatrix();
		// Rotating by 360 minus the angle around the reference point turns the text the opposite
		// way to Canvas's positive direction; multiples of 360 are skipped.
		if (rotationAngle % 360 != 0)
			getCanvas().rotate(360 - rotationAngle, rec.getPosition().x,
					rec.getPosition().y);
		if (orientation % 360 != 0)
			getCanvas().rotate(360 - orientation, rec.getPosition().x,
					rec.getPosition().y);

		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		textPaint.setColor(textColor);
		Rect bounds = new Rect();

		textPaint.getTextBounds(rec.getString(), 0, rec.getString().length(),
				bounds);

		float[] measureTextLastChar = new float[1];
		String cStr = rec.getString();
		if (cStr.length() > 0)
			textPaint.getTextWidths("" + cStr.charAt(cStr.length() - 1),
					measureTextLastChar);
		// Size is restored after drawing, so a scaled call leaves textPaint's size unchanged.
		float prevTextSize = textPaint.getTextSize();
		if (scale != 1)
			textPaint.setTextSize(prevTextSize * scale);
		if (rec.getDxCount() > 0) {
			// glyph positions from the record's advances; not used for drawing
			float[] advances = new float[rec.getString().length() * 2];
			advances[0] = rec.getPosition().x;
			advances[1] = baseline;
			for (int i = 2; i < advances.length
					&& i / 2 - 1 < rec.getDx().length; i += 2) {

				advances[i] = advances[i - 2] + rec.getDx()[i / 2 - 1];
				advances[i + 1] = baseline;
			}
		}
		canvas.drawText(rec.getString(), rec.getPosition().x, baseline, textPaint);
		textPaint.setTextSize(prevTextSize);

		getCanvas().setMatrix(matrix);

	}

	@Override
	public void fillPath(Path path) {
		fillPath(path, false);

	}

	/**
	 * With caching on and force false, a path other than the current one is appended to it and not
	 * drawn; force draws it anyway.
	 */
	@Override
	public void fillPath(Path path, boolean force) {

		if (path == null) {
			Log.w("RENDER", "fill: path is null!");
			return;
		}
		if (isCachedPath(path) && !force)
			appendPath(path);
		else {
			if (!usePattern) {
				if (this.transform != null)
					path.transform(this.transform);
				// applyPaintMode may replace the colour with black or white for some raster ops;
				// saving it here and restoring after drawing keeps the paint's own colour for
				// later records.
				int fillColor = fillPaint.getColor();
				applyPaintMode(fillPaint);
				fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				canvas.drawPath(path, fillPaint);
				fillPaint.setColor(fillColor);

			} else {
				fillWithPattern(path);

			}

		}

	}

	/**
	 * Does nothing when no pattern bitmap is set. Paints the pattern inside the path by clipping
	 * to it, tiling the pattern into a temporary bitmap sized to the path's device-space bounds,
	 * and drawing that bitmap over those bounds.
	 */
	private void fillWithPattern(Path path) {
		if (pattern == null)
			return;
		canvas.save();
		canvas.clipPath(path);
		Matrix matrix = canvas.getMatrix();
		RectF pathBounds = new RectF();
		path.computeBounds(pathBounds, true);
		matrix.mapRect(pathBounds);
		// Bounds under one pixel are raised to 1 so createBitmap never receives a zero size.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) pathBounds.width()),
				Math.max(1, (int) pathBounds.height()), renderConfig.getBitmapConfig());
		Canvas canvas = new Canvas(bitmap);

		// tile the pattern over the path bounds
		Rect destRect = new Rect();
		// Tiles start at the top-left corner; for 50x30 bounds and an 8x8 pattern this gives 7
		// columns by 4 rows, the last ones cut off at the bitmap edge.
		for (int i = 0; i < bitmap.getWidth(); i += pattern.getWidth()) {
			for (int j = 0; j < bitmap.getHeight(); j += pattern.getHeight()) {
				destRect.left = i;
				destRect.right = i + pattern.getWidth();
				destRect.top = j;
				destRect.bottom = j + pattern.getHeight();
				canvas.drawBitmap(pattern, null, destRect, null);
			}
		}
		// Switches from the temporary canvas back to the renderer's canvas.
		canvas = this.canvas;
		// Identity matrix because pathBounds was already mapped to device pixels; the clip set
		// above stays in effect.
		canvas.setMatrix(new Matrix());
		Rect r = new Rect((int) Math.floor(pathBounds.left),
				(int) Math.floor(pathBounds.top),
				(int) Math.ceil(pathBounds.right),
				(int) Math.ceil(pathBounds.bottom));
		canvas.drawBitmap(bitmap, null, r, null);
		bitmap.recycle();
		// Undoes both the clip and the matrix change made since the save at the start.
		canvas.restore();
	}

	// first free object slot, or one past the highest used index
	private int allocateObjectIndex() {
		int max = 0;
		Set<Integer> set = objectTable.keySet();
		for (Integer i : set) {
			if (i > max)
				max = i;
		}
		// Examples: keys {0,1,3} give 2, keys {0,1,2} all holding objects give 3, and an empty
		// table gives 0.
		int result = -1;
		for (int i = 0; i <= max; ++i) {
			if (!set.contains(i) || objectTable.get(i) == null) {
				result = i;
				break;
			}
		}
		if (result < 0)
			result = max + 1;
		return result;
	}

	private float[] matrixValues = new float[9];

	// keep strokes at least one device pixel wide
	private void adjustStrokeWidth() {
		if (strokePaint.getStrokeWidth() > 0) {
			float strokeWidth = strokePaint.getStrokeWidth();
			canvas.getMatrix().getValues(matrixValues);
			// Only when the stroke would be thinner than a pixel on both axes: scale 0.5 and width
			// 1 give 0.5 on each axis, so the width becomes 1/0.5 = 2. The new width stays on the
			// paint; width 0 is skipped.
			if (matrixValues[Matrix.MSCALE_X] * strokeWidth < 1
					&& matrixValues[Matrix.MSCALE_Y] * strokeWidth < 1) {
				float min = matrixValues[Matrix.MSCALE_X] < matrixValues[Matrix.MSCALE_Y] ? matrixValues[Matrix.MSCALE_X]
						: matrixValues[Matrix.MSCALE_Y];
				strokePaint.setStrokeWidth(1 / min);

			}

		}
	}

	@Override
	public int getMapMode() {
		return mapMode;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	@Override
	public Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public Rect getBounds() {
		return bounds;
	}

	@Override
	public Paint getFillPaint() {
		return fillPaint;
	}

	public Bitmap getPattern() {
		return pattern;
	}

	@Override
	public Canvas getCanvas() {
		return canvas;
	}

	@Override
	public Path getPathBuffer() {
		return pathBuffer;
	}

	@Override
	public Path.FillType getFillType() {
		return fillType;
	}

	@Override
	public int getPolyFillMode() {
		return polyFillMode;
	}

	public Node getDataReader() {
		return dataReader;
	}

	@Override
	public MapMode getMapModeType() {
		return mapModeType;
	}

	@Override
	public Path getPath() {
		return path;
	}

	@Override
	public Matrix getTransform() {
		return transform;
	}

	@Override
	public Paint getStrokePaint() {
		return strokePaint;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	/**
	 * Fills clipRect from the extents the reader collected, which requires dataReader to be a
	 * BinaryReader.
	 */
	private void computeClipRect(Rect clipRect) {
		clipRect.left = (int) ((BinaryReader) dataReader).minX;
		clipRect.top = (int) ((BinaryReader) dataReader).minY;
		clipRect.right = (int) ((BinaryReader) dataReader).maxX;
		clipRect.bottom = (int) ((BinaryReader) dataReader).maxY;
		// When an edge coincides with the far side of the bounds, that side is pushed out by 10
		// units.
		if (clipRect.left == bounds.right) {
			clipRect.right += 10;
		}
		if (clipRect.top == bounds.bottom) {
			clipRect.bottom += 10;
		}
	}

	@Override
	public RasterOp getRop2Mode() {
		return rop2Mode;
	}

	@Override
	public int getTextColor() {
		return textColor;
	}

	@Override
	public TextPaint getTextPaint() {
		return textPaint;
	}

	@Override
	public RenderOptions getRenderConfig() {
		return renderConfig;
	}

	@Override
	public Rect getWindowExtent() {
		return windowExtent;
	}

	@Override
	public Rect getViewportExtent() {
		return viewportExtent;
	}

	/**
	 * Replaces the canvas and all paints with fresh defaults: black stroke, fill and text,
	 * even-odd fill, no current path.
	 */
	@Override
	public void attachBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.canvas = new Canvas(bitmap);
		Paint p = new Paint();
		p.setColor(0);
		canvas.drawPaint(p);
		setCanvas(canvas);
		baseMatrix = canvas.getMatrix();
		// Divides by the bounds set through setBounds, which therefore must be called first.
		scaleX = (float) canvas.getWidth() / bounds.width();
		scaleY = (float) canvas.getHeight() / bounds.height();
		setupViewport();
		path = null;
		pathBuffer = null;

		fillType = Path.FillType.EVEN_ODD;
		strokePaint = new Paint();
		strokePaint.setColor(0xFF000000);
		strokePaint.setDither(false);
		strokePaint.setStyle(Paint.Style.STROKE);
		fillPaint = new Paint();
		fillPaint.setColor(0xFF000000);
		textPaint = new TextPaint();
		textPaint.setColor(0xFF000000);

		// Leaves a saved unclipped layer that later resetClip calls return to.
		resetClip();
	}

	public boolean isTransparentBackground() {
		return transparentBackground;
	}

	@Override
	public boolean isPathCaching() {
		return pathCaching;
	}

	/**
	 * Puts a snapshot back as the current state; the clip is intersected with the canvas's current
	 * one, which is why restoreState resets the clip first.
	 */
	public void applyState(GraphicsState state) {
		setFillPaint(state.getFillPaint());
		setStrokePaint(state.getStrokePaint());
		setTextPaint(state.getTextPaint());
		getCanvas().setMatrix(state.getMatrix());
		getCanvas().clipRect(state.getClipBounds());
		setPath(state.getPath());
		setTransform(state.getTransform());
		setFillType(state.getFillType());
	}

	@Override
	public GdiObject getObject(int index) {
		return (GdiObject) objectTable.get(index);
	}

	/**
	 * Sets the blend mode and, for some raster ops, the colour of the given paint: black and white
	 * ops force those colours, NOP blends with DST so the destination stays as it was, XOR uses
	 * XOR blending, and any op not listed only forces black, keeping the paint's current blend
	 * mode.
	 */
	private void applyPaintMode(Paint paint) {
		if (getRop2Mode() == RasterOp.R2_BLACK) {
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
			paint.setColor(0xFF000000);
		} else if (getRop2Mode() == RasterOp.R2_COPYPEN) {
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
			paint.setColor(paint.getColor());
		} else if (getRop2Mode() == RasterOp.R2_WHITE) {
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
			paint.setColor(0xFFffffff);
		} else if (getRop2Mode() == RasterOp.R2_NOP) {
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST));
			paint.setColor(getStrokePaint().getColor());
		} else if (getRop2Mode() == RasterOp.R2_NOTCOPYPEN)
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		else if (getRop2Mode() == RasterOp.R2_XORPEN)
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
		else
			paint.setColor(0xFF000000);
	}

	@Override
	public void resetClip() {
		// restoreToCount also brings back the matrix saved with that layer, so the current one is
		// kept and put back afterwards.
		Matrix m = canvas.getMatrix();
		// a clip only narrows (Region.Op.REPLACE is refused from API 28): back to the unclipped
		// canvas, then save it again for the next reset
		canvas.restoreToCount(1);
		canvas.save();
		canvas.setMatrix(m);
	}

	/**
	 * Builds the canvas matrix from baseMatrix: translate so the chosen metafile bounds start at
	 * the bitmap origin, then scale so those bounds fill the bitmap.
	 */
	@Override
	public void setupViewport() {
		float extentX = 1, extentY = 1;

		Matrix matrix = new Matrix(this.baseMatrix);
		Rect metaBounds = new Rect(this.bounds);
		int translateX = -metaBounds.left;
		int translateY = -metaBounds.top;
		// With a transparent background the drawn area comes from the reader's collected extents
		// instead of the header bounds.
		if (transparentBackground) {
			computeClipRect(metaBounds);
			translateX = -metaBounds.left;
			translateY = -metaBounds.top;
		}

		if (mapModeType == MapMode.MM_ANISOTROPIC) {

			// A zero width or height on either extent leaves that axis unscaled. Otherwise
			// translation is divided by the ratio because postScale multiplies it again: window
			// 2000 over viewport 1000 gives 2, and a translation of -100 becomes -50, scaled to
			// -100*scaleX.
			if (windowExtent != null && viewportExtent != null) {
				if (viewportExtent.width() == 0 || windowExtent.width() == 0)
					extentX = 1;
				else {
					extentX = (float) windowExtent.width()
							/ (float) viewportExtent.width();
					translateX = (int) (translateX / extentX);
				}
				if (viewportExtent.height() == 0 || windowExtent.height() == 0)
					extentY = 1;
				else {
					extentY = (float) windowExtent.height()
							/ (float) viewportExtent.height();
					translateY = (int) (translateY / extentY);
				}
			} else {
				// With exactly one extent set and the drawn extents under half the bounds on both
				// axes, the view moves to the drawn area so it fills the bitmap.
				if (!(transparentBackground)) {
					Rect clipRect = new Rect();
					computeClipRect(clipRect);
					if (clipRect.width() < metaBounds.width() / 2.0f
							&& clipRect.height() < metaBounds.height() / 2.0f)
						if (windowExtent != null || viewportExtent != null) {
							translateX = -clipRect.left;
							translateY = -clipRect.top;
							metaBounds = clipRect;
						}
				}

			}

		} else {
			if (viewportOrigin != null && viewportExtent != null) {
				metaBounds.left = viewportOrigin.x;
				metaBounds.top = viewportOrigin.y;
				metaBounds.right = viewportOrigin.x + viewportExtent.width();
				metaBounds.bottom = viewportOrigin.y + viewportExtent.height();
				translateX = -metaBounds.left;
				translateY = -metaBounds.top;
			} else if (windowOrigin != null && windowExtent != null) {
				metaBounds.left = windowOrigin.x;
				metaBounds.top = windowOrigin.y;
				metaBounds.right = windowOrigin.x + windowExtent.width();
				metaBounds.bottom = windowOrigin.y + windowExtent.height();
				translateX = -metaBounds.left;
				translateY = -metaBounds.top;
			}
		}
		// Example: an 800-pixel-wide canvas over bounds 400 units wide gives scaleX 2.
		scaleX = (float) canvas.getWidth() / metaBounds.width();
		scaleY = (float) canvas.getHeight() / metaBounds.height();
		// Translate before scale, so the translation is in metafile units.
		matrix.postTranslate(translateX, translateY);
		matrix.postScale(extentX * scaleX, extentY * scaleY);

		canvas.setMatrix(matrix);
	}

	@Override
	public void restoreState() {
		resetClip();
		if (!stateStack.empty()) {
			GraphicsState state = (GraphicsState) stateStack.pop();

			applyState(state);

		}
	}

	/**
	 * Captures the paints, canvas matrix, clip bounds, current path, transform and fill type
	 * without pushing them; pushState pushes the result.
	 */
	public GraphicsState saveState() {

		GraphicsState state = new GraphicsState();

		state.setFillPaint(getFillPaint());
		state.setStrokePaint(getStrokePaint());
		state.setTextPaint(getTextPaint());
		state.setMatrix(canvas.getMatrix());
		state.setClipBounds(canvas.getClipBounds());
		state.setPath(getPath());
		state.setTransform(getTransform());
		state.setFillType(getFillType());
		return state;
	}

	@Override
	public void pushState() {
		stateStack.push(saveState());
	}

	/**
	 * Stores the object in the lowest free slot and returns that slot's index for later getObject
	 * calls.
	 */
	@Override
	public int addObject(GdiObject object) {
		int index = allocateObjectIndex();
		setObject(index, object);
		return index;
	}

	@Override
	public void setObject(int index, GdiObject object) {

		objectTable.put(index, object);
	}

	@Override
	public void setMapMode(int mode) {
		mapMode = mode;
	}

	@Override
	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	@Override
	public void setBackgroundMode(int mode) {
		backgroundMode = mode;
	}

	@Override
	public void setBounds(Rect bounds) {
		this.bounds = bounds;
	}

	/**
	 * Also turns pattern filling off, so whichever of setFillPaint and setPattern ran last decides
	 * how fillPath paints.
	 */
	@Override
	public void setFillPaint(Paint paint) {
		fillPaint = paint;
		usePattern = false;

	}

	@Override
	public void setPattern(Bitmap pattern) {
		this.pattern = pattern;
		usePattern = true;
	}

	@Override
	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public void setPathBuffer(Path pathBuffer) {
		this.pathBuffer = pathBuffer;
	}

	@Override
	public void setFillType(Path.FillType fillType) {
		this.fillType = fillType;
	}

	@Override
	public void setTransparentBackground(boolean transparentBackground) {
		this.transparentBackground = transparentBackground;
	}

	@Override
	public void setPolyFillMode(int polyFillMode) {
		this.polyFillMode = polyFillMode;
	}

	public void setDataReader(Node dataReader) {
		this.dataReader = dataReader;
	}

	/**
	 * A null mode falls back to MM_TEXT.
	 */
	@Override
	public void setMapModeType(MapMode mode) {
		if (mode == null)
			mapModeType = MapMode.MM_TEXT;
		else
			mapModeType = mode;
	}

	@Override
	public void setPath(Path p) {
		this.path = p;

	}

	@Override
	public void setTransform(Matrix matrix) {
		this.transform = matrix;
	}

	@Override
	public void setPathCaching(boolean pathCaching) {
		this.pathCaching = pathCaching;
	}

	@Override
	public void setStrokePaint(Paint strokePaint) {
		this.strokePaint = strokePaint;
	}

	@Override
	public void setRop2Mode(RasterOp rop2Mode) {
		this.rop2Mode = rop2Mode;
	}

	@Override
	public void setTextAlign(int textAlign) {
		this.textAlign = textAlign;
	}

	@Override
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	@Override
	public void setOrientation(float orientation) {
		this.orientation = orientation;
	}

	@Override
	public void setTextPaint(TextPaint textPaint) {
		this.textPaint = textPaint;
	}

	@Override
	public void setRotationAngle(float rotationAngle) {
		this.rotationAngle = rotationAngle;
	}

	public void setRenderConfig(RenderOptions renderConfig) {
		this.renderConfig = renderConfig;
	}

	@Override
	public void setWindowOrigin(Point windowOrigin) {
		this.windowOrigin = windowOrigin;
	}

	@Override
	public void setWindowExtent(Rect windowExtent) {
		this.windowExtent = windowExtent;
	}

	@Override
	public void setViewportOrigin(Point viewportOrigin) {
		this.viewportOrigin = viewportOrigin;
	}

	@Override
	public void setViewportExtent(Rect viewportExtent) {
		this.viewportExtent = viewportExtent;
	}

	/**
	 * The current path itself never counts as cached, so passing it draws it.
	 */
	private boolean isCachedPath(Path p) {
		return (pathCaching && path != null && path != p);

	}

	@Override
	public void strokePath(Path path) {

		strokePath(path, false);
	}

	/**
	 * Like fillPath but with the stroke paint; paints the outline of the path.
	 */
	@Override
	public void strokePath(Path path, boolean force) {
		if (path == null) {
			Log.w("RENDER", "stroke: path is null!");
			return;
		}
		if (isCachedPath(path) && !force)
			appendPath(path);
		else {
			// A colour value of 0 is fully transparent, so drawing is skipped, and the transform
			// is not applied to the path either.
			if (strokePaint.getColor() == 0)
				return;
			if (this.transform != null)
				path.transform(this.transform);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			strokePaint.setDither(false);

			int strokeColor = strokePaint.getColor();
			applyPaintMode(strokePaint);
			// Runs after applyPaintMode, using the canvas matrix in effect now.
			adjustStrokeWidth();
			canvas.drawPath(path, strokePaint);
			strokePaint.setColor(strokeColor);

		}

	}

}
