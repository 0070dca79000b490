package com.lanrobex.office.drawingml;

import com.lanrobex.office.model.TaggedElement;
import com.lanrobex.office.model.drawing.ShapeGeometry;

/**
 * The placement (xfrm) of a shape; its content is skipped.
 */
public class TransformElement extends TaggedElement {
	protected ShapeGeometry geometry;

	public TransformElement(ShapeGeometry geometry) {
		super(-1000, "xfrm");
		this.geometry = geometry;
	}
}
