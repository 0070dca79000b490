package com.lanrobex.office.word.view.util;

public final class TextRange {
	private int startOffset;
	private int length;

	public TextRange() {
		super();
	}

	public TextRange(int startPosition, int length) {
		super();
		this.startOffset = startPosition;
		this.length = length;
	}
	/**
	 * Tells whether the given position is contained in this range.
	 *
	 * @param pos
	 * @return True if the given position is contained in this range; false otherwise
	 */
	public final boolean contains(int pos) {
		// The range is half-open: start 5 and length 3 contain 5, 6 and 7 but not 8.
		return startOffset <= pos && pos < startOffset + length;
	}
	public final int getEndOffset() {
		return startOffset + length;
	}
	public final int getLength() {
		return length;
	}
	public final int getStartOffset() {
		return startOffset;
	}
	/**
	 * Extend this range to include the given range.
	 *
	 * @param pos string position to be contained
	 * @param len length of the text to be contained
	 */
	public final void extend(int pos, int len) {
		// The result covers both ranges and any gap between them, e.g. [2,5) extended by pos 8 and
		// len 2 becomes start 2 and length 8.
		int start = Math.min(pos, startOffset);
		int end = Math.max(((pos) + (len)), startOffset + length);
		startOffset = start;
		length = end - start;
	}
	public final void extend(TextRange other) {
		extend(other.startOffset, other.length);
	}
	public final void set(int pos, int len) {
		startOffset = pos;
		length = len;
	}
	public final void copyFrom(TextRange rng) {
		this.startOffset = rng.startOffset;
		this.length = rng.length;
	}
	/**
	 * Only the start moves; the length is kept, so the end moves by the same amount.
	 */
	public void shift(int pos) {
		startOffset += pos;
	}
	@Override
	@SuppressWarnings("boxing")
	public String toString() {
		final String start = "[start=" + startOffset + "]";
		final String end = "&&[end=" + (startOffset + length) + "] ";
		return start + end;
	}
}
