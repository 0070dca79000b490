package com.lanrobex.search;

/**
 * Finds a pattern in a text, one match per call, from a position that moves with each match.
 */
public interface Searcher
{
	/** The start of the next match at or after the position, or -1. */
	int search();

	/** The start of the previous match before the position, or -1. */
	int searchBackward();

	CharSequence getPattern();

	void setPattern(CharSequence pattern);

	void setPatternRange(CharSequence pattern, int start, int end);

	void setPosition(int pos);

	void setText(CharSequence text);

	void setTextRange(CharSequence text, int start, int end);
}
