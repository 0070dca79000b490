package com.lanrobex.office.model.drawing.shape;

import com.lanrobex.office.model.drawing.geometry.handle.Handle;

/**
 * The handles of a shape, by index.
 */
public class ShapeHandles {
	private Handle[] handles;

	public Handle[] getHandles() {
		return handles;
	}

	public void setHandles(Handle[] handles) {
		this.handles = handles;
	}
}
