/*
 * Holds drawing state for a shape: the android Shape, a fill flag with its opacity, and the
 * shape's ShapeHandles. replaceShape swaps in a new shape and returns the old one, so a caller can
 * put it back.
 */
package com.lanrobex.office.f.shape;

import android.graphics.drawable.shapes.Shape;

import com.lanrobex.office.model.drawing.geometry.handle.Handle;
import com.lanrobex.office.model.drawing.shape.ShapeHandles;

public class ShapeStyle {
	protected Shape shape;
	protected boolean filled;
	private int opacity;
	protected ShapeHandles handles;

	public int getOpacity() {
		return opacity;
	}

	public Shape getShape() {
		return shape;
	}

	public ShapeHandles getHandles() {
		return handles;
	}

	public boolean isFilled() {
		return filled;
	}

	public void reset() {
	}

	public void setFill(boolean enable, int opacity) {
		filled = enable;
		this.opacity = opacity;
	}

	public Shape replaceShape(Shape newShape) {
		Shape tmp = shape;
		shape = newShape;
		return tmp;
	}

	/**
	 * Fills only the empty slots of the current handle array from newHandles at the same index, so
	 * handles already present are kept. newHandles must be at least as long as the current array.
	 * When there is no array yet, newHandles is taken whole. setHandles must have been called
	 * first.
	 */
	public void mergeHandles(Handle[] newHandles) {
		Handle[] handleCopy = handles.getHandles();
		if (handleCopy != null) {
			for (int i = 0; i < handleCopy.length; i++) {
				if (handleCopy[i] == null) {
					handleCopy[i] = newHandles[i];
				}
			}
			handles.setHandles(handleCopy);
		} else {
			handles.setHandles(newHandles);
		}

	}

	public void setHandles(ShapeHandles ds) {
		handles = ds;

	}

}
