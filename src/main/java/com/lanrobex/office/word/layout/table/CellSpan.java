package com.lanrobex.office.word.layout.table;

import com.lanrobex.office.word.layout.box.LayoutException;
import com.lanrobex.office.word.view.util.TextRange;

/**
 * A range of document offsets together with its measured height and width.
 */
public class CellSpan {
	/**
	 * Start and end offsets of the span in the document.
	 */
	protected int startOffset = 0;

	/**
	 * Inclusive: the span covers startOffset through endOffset.
	 */
	protected int endOffset = 0;

	protected int height = 0;
	protected int width = 0;

	/**
	 * True if this span covers the whole valid length of the document.
	 */
	boolean whole = true;

	/**
	 * @return True if the given offset lies within this span.
	 */
	public boolean containsOffset(int off) {
		// Both ends count as inside.
		return off >= startOffset && off <= endOffset;
	}

	public int getEndOffset() {
		return endOffset;
	}
	
	public int getHeight() {
		return height;
	}
	
	public boolean isWhole() {
		return whole;
	}
	
	public int getLength() {
		// Inclusive ends, so offsets 10 to 14 give 5.
		return endOffset - startOffset + 1;
	}
	
	/**
	 * Measures the span with the given layout manager and sets {@link #height} and {@link #width} of
	 * this span.
	 * 
	 * @throws LayoutException
	 *             if measuring fails
	 */
	public void measure(LayoutManager layout) throws LayoutException {
		height = layout.measureHeight(startOffset, endOffset);
		width = layout.maxWidthAt(startOffset, endOffset);
	}

	/**
	 * Moves this span to the range reported by the layout manager and measures it again. Keeps the
	 * previous offsets and dimensions if measuring fails.
	 */
	public void reflow(LayoutManager layout) {
		TextRange range = new TextRange();
		// The layout manager fills in the range the span moves to.
		layout.normalizeSpan(range);
		int oldStartOffset = startOffset;
		int oldEndOffset = endOffset;
		int oldHeight = height;
		int oldWidth = width;
		boolean oldWhole = whole;
		startOffset = range.getStartOffset();
		endOffset = range.getEndOffset();
		// Whole only when starting at 0 and ending exactly at validLength.
		whole = startOffset == 0 && endOffset == layout.validLength;
		// Any exception restores the old offsets, size and whole flag.
		try {
			measure(layout);
		} catch (Exception e) {
			startOffset = oldStartOffset;
			endOffset = oldEndOffset;
			height = oldHeight;
			width = oldWidth;
			whole = oldWhole;
		}
	}

	public int getStartOffset() {
		return startOffset;
	}
	
	@Override
	public String toString() {
		return getClass().getSimpleName() + "attributes(startOffset=" + startOffset + "&&" + "endOffset=" + endOffset + ")";
	}
	
	public int getWidth() {
		return width;
	}
}
