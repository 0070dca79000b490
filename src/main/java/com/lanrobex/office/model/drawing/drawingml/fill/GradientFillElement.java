package com.lanrobex.office.model.drawing.drawingml.fill;

import com.lanrobex.office.model.TaggedElement;
import com.lanrobex.office.model.drawing.ShapeGeometry;

/**
 * The gradFill of a shape; its content is skipped.
 */
public class GradientFillElement extends TaggedElement {
	protected ShapeGeometry geometry;

	public GradientFillElement(ShapeGeometry geometry) {
		super(-1000, "gradFill");
		this.geometry = geometry;
	}
}
