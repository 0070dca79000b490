/*
 * A plain holder whose setters store references and copy nothing. A saved state therefore stays
 * apart from the live context only if the caller stores copies of the paints, matrices, clip
 * bounds and path rather than the live objects.
 */
package com.lanrobex.h.records;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;

/**
 * What a renderer saves on SAVEDC and puts back on RESTOREDC: its paints, the canvas matrix and
 * clip bounds, the path, the world transform and the fill type.
 */
public class GraphicsState {
	private Paint fillPaint;
	private Paint strokePaint;
	private TextPaint textPaint;
	private Matrix matrix;
	private Rect clipBounds;
	private Path path;
	/**
	 * Kept apart from matrix, which is the canvas matrix; this one is the world transform, and a
	 * restored state needs both.
	 */
	private Matrix transform;
	/**
	 * The fill type goes with the path. Restoring the path without it can change how overlapping
	 * parts of the path are filled.
	 */
	private Path.FillType fillType;

	public Paint getFillPaint() {
		return fillPaint;
	}

	public void setFillPaint(Paint fillPaint) {
		this.fillPaint = fillPaint;
	}

	public Paint getStrokePaint() {
		return strokePaint;
	}

	public void setStrokePaint(Paint strokePaint) {
		this.strokePaint = strokePaint;
	}

	public TextPaint getTextPaint() {
		return textPaint;
	}

	public void setTextPaint(TextPaint textPaint) {
		this.textPaint = textPaint;
	}

	public Matrix getMatrix() {
		return matrix;
	}

	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	public Rect getClipBounds() {
		return clipBounds;
	}

	public void setClipBounds(Rect clipBounds) {
		this.clipBounds = clipBounds;
	}

	public Path getPath() {
		return path;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	public Matrix getTransform() {
		return transform;
	}

	public void setTransform(Matrix transform) {
		this.transform = transform;
	}

	public Path.FillType getFillType() {
		return fillType;
	}

	public void setFillType(Path.FillType fillType) {
		this.fillType = fillType;
	}
}
