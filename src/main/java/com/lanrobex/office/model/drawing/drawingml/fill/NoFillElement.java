package com.lanrobex.office.model.drawing.drawingml.fill;

import com.lanrobex.office.model.TaggedElement;
import com.lanrobex.office.model.drawing.ShapeGeometry;

/**
 * The noFill of a shape; its content is skipped.
 */
public class NoFillElement extends TaggedElement {
	protected ShapeGeometry geometry;

	public NoFillElement(ShapeGeometry geometry) {
		super(-1000, "noFill");
		this.geometry = geometry;
	}
}
