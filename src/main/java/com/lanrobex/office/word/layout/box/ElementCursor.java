package com.lanrobex.office.word.layout.box;

import java.util.ListIterator;

/**
 * Walks the children of a box. getXOffset is the text offset and getYOffset the top, within the
 * box, of the current child: the one next() or previous() returned last, or the one
 * currentCell() looked at.
 */
public interface ElementCursor extends ListIterator {

	@Override
	Box next();

	@Override
	Box previous();

	ElementCursor copy();

	/**
	 * The child next() would return, made the current one; the cursor does not move.
	 */
	Box currentCell();

	int getXOffset();

	int getYOffset();

	/**
	 * The current child's width and height changed by these amounts.
	 */
	void updateSpan(int deltaWidth, int deltaHeight);

	/**
	 * The current child's length changed by delta.
	 */
	void adjustHeight(int delta);

	default Box current() {
		return currentCell();
	}

	default Box currentBox() {
		return currentCell();
	}

	default Box currentElement() {
		return currentCell();
	}

	default Box getCurrent() {
		return currentCell();
	}

	default Box peek() {
		return currentCell();
	}

	default int getOffset() {
		return getXOffset();
	}

	default void adjustLength(int delta) {
		adjustHeight(delta);
	}

	default void adjustSize(int deltaWidth, int deltaHeight) {
		updateSpan(deltaWidth, deltaHeight);
	}
}
