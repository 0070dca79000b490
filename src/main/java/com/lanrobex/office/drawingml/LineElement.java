package com.lanrobex.office.drawingml;

import com.lanrobex.office.model.TaggedElement;
import com.lanrobex.office.model.drawing.ShapeGeometry;

/**
 * The outline (ln) of a shape; its content is skipped.
 */
public class LineElement extends TaggedElement {
	protected ShapeGeometry geometry;

	public LineElement(ShapeGeometry geometry) {
		super(-1000, "ln");
		this.geometry = geometry;
	}
}
