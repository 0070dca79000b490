package com.lanrobex.office.escher.records;

import com.lanrobex.office.escher.EscherAtom;

/**
 * The shape record (0xF00A): the shape's id (width) and its flags (height).
 */
public class DimensionRecord extends EscherAtom {
	private int width;
	private int height;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
