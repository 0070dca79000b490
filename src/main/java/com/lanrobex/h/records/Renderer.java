/*
 * Groups the target bitmap and canvas, the mapping from logical to device units, clipping and
 * saved states, the object table, the paints and modes, and the path with its buffer. Each
 * record's render call changes this one shared context, so every record sees the state left by the
 * records before it. GraphicsState holds what pushState saves and restoreState puts back.
 */
package com.lanrobex.h.records;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;

import com.lanrobex.h.io.RenderOptions;
import com.lanrobex.metafile.emf.drawing.text.TextRecord;
import com.lanrobex.metafile.emf.enums.MapMode;
import com.lanrobex.metafile.emf.enums.RasterOp;

/**
 * Draws the records of a metafile on a bitmap that shows the picture's bounds: the device
 * context the records change (paints, path, mapping, object table, saved states) and the
 * drawing calls they make.
 */
public interface Renderer {
	void attachBitmap(Bitmap bitmap);

	Bitmap getBitmap();

	Canvas getCanvas();

	void setCanvas(Canvas canvas);

	Rect getBounds();

	void setBounds(Rect bounds);

	void setTransparentBackground(boolean transparent);

	RenderOptions getRenderConfig();

	// mapping

	void setupViewport();

	int getMapMode();

	void setMapMode(int mode);

	/**
	 * getMapMode returns the raw int mode and getMapModeType the enum of the two modes told apart.
	 * Each has its own setter and the interface does not link them, so setting one may leave the
	 * other stale.
	 */
	MapMode getMapModeType();

	void setMapModeType(MapMode mode);

	Rect getWindowExtent();

	void setWindowExtent(Rect windowExtent);

	void setWindowOrigin(Point windowOrigin);

	Rect getViewportExtent();

	void setViewportExtent(Rect viewportExtent);

	void setViewportOrigin(Point viewportOrigin);

	Matrix getTransform();

	void setTransform(Matrix matrix);

	// clipping and saved states

	void clipToRect(Rect rc);

	void resetClip();

	void pushState();

	void restoreState();

	// object table

	GdiObject getObject(int index);

	/**
	 * Returns an int index, which records later pass to getObject and setObject to select or
	 * replace the object.
	 */
	int addObject(GdiObject object);

	void setObject(int index, GdiObject object);

	// paints and modes

	Paint getFillPaint();

	void setFillPaint(Paint paint);

	void setPattern(Bitmap pattern);

	Paint getStrokePaint();

	void setStrokePaint(Paint strokePaint);

	TextPaint getTextPaint();

	void setTextPaint(TextPaint textPaint);

	int getTextColor();

	void setTextColor(int textColor);

	void setTextAlign(int textAlign);

	void setOrientation(float orientation);

	void setRotationAngle(float rotationAngle);

	void setBackgroundColor(int color);

	void setBackgroundMode(int mode);

	RasterOp getRop2Mode();

	void setRop2Mode(RasterOp rop2Mode);

	int getPolyFillMode();

	void setPolyFillMode(int mode);

	/**
	 * The metafile's int fill mode and Android's Path.FillType also have separate setters; set
	 * both to keep them matching.
	 */
	Path.FillType getFillType();

	void setFillType(Path.FillType fillType);

	// paths and drawing

	Path getPath();

	void setPath(Path p);

	Path getPathBuffer();

	void setPathBuffer(Path pathBuffer);

	boolean isPathCaching();

	void setPathCaching(boolean pathCaching);

	void appendPath(Path p);

	void fillPath(Path path);

	void fillPath(Path path, boolean force);

	void strokePath(Path path);

	void strokePath(Path path, boolean force);

	/**
	 * The y argument comes before x, so a call that passes x first swaps the text's coordinates.
	 */
	void drawText(TextRecord rec, int options, float y, float x);
}
