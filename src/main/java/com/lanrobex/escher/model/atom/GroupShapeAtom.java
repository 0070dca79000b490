package com.lanrobex.escher.model.atom;

import com.lanrobex.office.escher.EscherAtom;

/**
 * The drawing record (0xF008): the ids of the drawing's shapes, first and last.
 */
public class GroupShapeAtom extends EscherAtom {
	private int firstShapeId;
	private int lastShapeId;

	public int getFirstShapeId() {
		return firstShapeId;
	}

	public void setFirstShapeId(int firstShapeId) {
		this.firstShapeId = firstShapeId;
	}

	public int getLastShapeId() {
		return lastShapeId;
	}

	public void setLastShapeId(int lastShapeId) {
		this.lastShapeId = lastShapeId;
	}
}
