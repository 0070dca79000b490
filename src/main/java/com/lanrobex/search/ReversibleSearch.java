/*
 * Adds backward search to BoyerMooreSearch by running a second searcher over reversed views of the
 * same text and pattern. cursor holds the last result, and forwardCursor and reverseCursor record
 * where each searcher last stopped. When the direction changes, the other searcher is
 * resynchronised to cursor first.
 */
package com.lanrobex.search;

import com.lanrobex.util2.ReversedCharSequence;

public class ReversibleSearch extends BoyerMooreSearch implements Searcher
{
	private BoyerMooreSearch reverseSearch = new BoyerMooreSearch();
	private ReversedCharSequence reversedText = new ReversedCharSequence();
	private ReversedCharSequence reversedPattern = new ReversedCharSequence();

	private int cursor;
	private int forwardCursor;
	private int reverseCursor;
	
	@Override
	public int search()
	{
		// After a backward step, the search restarts one past cursor so that the match at cursor
		// is not returned again.
		if (cursor != forwardCursor)
			super.setPosition(cursor + 1);
		int r = super.search();
		cursor = forwardCursor = r < 0 ? pos : r;
		return r;
	}
	
	@Override
	public int searchBackward()
	{
		if (cursor != reverseCursor)
			syncReverse(cursor);
		int r = reverseSearch.search();
		// A match at reversed index r starts at forward index textEnd - patternLength - r. With
		// textEnd 10 and a pattern length of 3, r = 2 maps to 5.
		if (r < 0)
			reverseCursor = textEnd - patternLength - reverseSearch.pos;
		else
			reverseCursor = r = textEnd - patternLength - r;
		cursor = reverseCursor;
		
		return r;
	}
	
	/*
	 * Maps a forward cursor to the start position in the reversed text.
	 */
	private void syncReverse(int cursor)
	{
		// This is the reverse start for forward position cursor - 1, so the backward search finds
		// the nearest match starting before cursor. With textEnd 10, length 3 and cursor 5, p0 is
		// 3.
		int p0 = textEnd + 1 - cursor - patternLength;
		if (p0 < 0)
			p0 = 0;
		reverseSearch.setPosition(p0);
	}

	@Override
	public void setPattern(CharSequence pattern)
	{
		setPatternRange(pattern, 0, pattern.length());
	}
	
	
	@Override
	public void setPatternRange(CharSequence pattern, int start, int end)
	{
		super.setPatternRange(pattern, start, end);
		reversedPattern.setRange(pattern, start, end - start);
		reverseSearch.setPattern(reversedPattern);
	}
	
	@Override
	public void setPosition(int pos)
	{
		super.setPosition(pos);
		syncReverse(pos);
		cursor = forwardCursor = reverseCursor = pos;
	}
	
	@Override
	public void setText(CharSequence text)
	{
		setTextRange(text, 0, text.length());
	}
	
	@Override
	public void setTextRange(CharSequence text, int start, int end)
	{
		super.setTextRange(text, start, end);
		reversedText.setRange(text, start, end - start);
		reverseSearch.setText(reversedText);
	}
}
