package com.lanrobex.office.model.drawing.drawingml.fill;

import com.lanrobex.office.model.TaggedElement;
import com.lanrobex.office.model.drawing.ShapeGeometry;

/**
 * The solidFill of a shape; its content is skipped.
 */
public class SolidFillElement extends TaggedElement {
	protected ShapeGeometry geometry;

	public SolidFillElement(ShapeGeometry geometry) {
		super(-1000, "solidFill");
		this.geometry = geometry;
	}
}
