package com.lanrobex.office.model.drawing.drawingml.fill;

import com.lanrobex.office.model.TaggedElement;
import com.lanrobex.office.model.drawing.ShapeGeometry;

/**
 * The pattFill of a shape; its content is skipped.
 */
public class PatternFillElement extends TaggedElement {
	protected ShapeGeometry geometry;

	public PatternFillElement(ShapeGeometry geometry) {
		super(-1000, "pattFill");
		this.geometry = geometry;
	}
}
