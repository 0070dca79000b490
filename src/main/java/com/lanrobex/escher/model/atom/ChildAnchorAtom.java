/*
 * Keeps a child anchor's two corners as four ints with plain getters and setters; nothing orders
 * them, so dx1 may exceed dx2.
 */
package com.lanrobex.escher.model.atom;

import com.lanrobex.office.escher.EscherAtom;

/**
 * The child anchor (0xF00F): a shape's rectangle in its group's coordinates.
 */
public class ChildAnchorAtom extends EscherAtom {
	private int dx1;
	private int dy1;
	private int dx2;
	private int dy2;

	public int getDx1() {
		return dx1;
	}

	public void setDx1(int dx1) {
		this.dx1 = dx1;
	}

	public int getDy1() {
		return dy1;
	}

	public void setDy1(int dy1) {
		this.dy1 = dy1;
	}

	public int getDx2() {
		return dx2;
	}

	public void setDx2(int dx2) {
		this.dx2 = dx2;
	}

	public int getDy2() {
		return dy2;
	}

	public void setDy2(int dy2) {
		this.dy2 = dy2;
	}
}
