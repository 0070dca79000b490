package com.lanrobex.office.word.layout.box;

/**
 * A laid-out piece of a story. Lengths count characters of the text; widths, heights and the
 * offsets a cursor reports in y are pixels. getType tells the kind: 0 a line, 1 a column of
 * boxes, 2 a table, 3 a table cell.
 */
public abstract class Box {

	public abstract int getType();

	public abstract int getLength();

	public abstract int getWidth();

	public abstract int getHeight();

	/**
	 * A cursor whose next() returns the child holding offset, or null for a box without
	 * children.
	 */
	public ElementCursor find(int offset) {
		return null;
	}

	/**
	 * A cursor at the child holding the point, or null when no child does.
	 */
	public ElementCursor locate(int x, int y) {
		return null;
	}

	public void layout() {
	}

	protected void clear() {
	}

	/**
	 * Lets go of the children, so the tree can be dropped.
	 */
	public void free() {
		clear();
	}
}
