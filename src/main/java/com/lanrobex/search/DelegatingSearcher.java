/*
 * Wraps another Searcher so that the text it sees is upper-cased through one reused
 * UpperCaseCharSequence. The pattern and the other calls pass through as given; the pattern is not
 * upper-cased.
 */
package com.lanrobex.search;

import com.lanrobex.util2.UpperCaseCharSequence;

public class DelegatingSearcher implements Searcher
{
	private Searcher searcher;
	private UpperCaseCharSequence upperText = new UpperCaseCharSequence();
	
	public DelegatingSearcher(Searcher searcher)
	{
		this.searcher = searcher;
	}
	
	@Override
	public int search()
	{
		return searcher.search();
	}

	@Override
	public int searchBackward()
	{
		return searcher.searchBackward();
	}

	@Override
	public CharSequence getPattern()
	{
		return searcher.getPattern();
	}

	@Override
	public void setPattern(CharSequence pattern)
	{
		searcher.setPattern(pattern);
	}

	@Override
	public void setPatternRange(CharSequence pattern, int start, int end)
	{
		searcher.setPatternRange(pattern, start, end);
	}

	@Override
	public void setPosition(int pos)
	{
		searcher.setPosition(pos);
	}

	@Override
	public void setText(CharSequence text)
	{
		upperText.wrap(text);
		searcher.setText(upperText);
	}

	@Override
	public void setTextRange(CharSequence text, int start, int end)
	{
		// The inner searcher sees only this range, starting at index 0, so the positions it
		// returns and takes are relative to start.
		upperText.setRange(text, start, end);
		searcher.setText(upperText);
	}
}
