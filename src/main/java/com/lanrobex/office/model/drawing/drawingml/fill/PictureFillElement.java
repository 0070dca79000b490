package com.lanrobex.office.model.drawing.drawingml.fill;

import com.lanrobex.office.model.TaggedElement;
import com.lanrobex.office.model.drawing.ShapeGeometry;

/**
 * The blipFill of a shape; its content is skipped.
 */
public class PictureFillElement extends TaggedElement {
	protected ShapeGeometry geometry;

	public PictureFillElement(ShapeGeometry geometry) {
		super(-1000, "blipFill");
		this.geometry = geometry;
	}
}
