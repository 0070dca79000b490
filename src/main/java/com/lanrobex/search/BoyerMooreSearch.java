/*
 * Runs a Boyer-Moore substring search over a range of a CharSequence. setPatternRange must run
 * first: it sizes and zeroes the tables, then builds the bad-character, suffixes and good-suffix
 * tables in that order, because the last step reads the second. setTextRange and setPosition set
 * where search begins. Each search call returns the next match start and moves pos past it, or
 * returns -1.
 */
package com.lanrobex.search;

import android.util.SparseIntArray;

import com.lanrobex.collections.IntArray;

public class BoyerMooreSearch
{
	protected CharSequence pattern;
	protected int patternStart;
	protected int patternEnd;
	protected CharSequence text;
	protected IntArray suffixes;
	protected IntArray goodSuffixShift;
	protected SparseIntArray badCharTable = new SparseIntArray();


	/**
	 * Maps each pattern character to its last index plus one.
	 */
	private void buildBadCharTable()
	{
		badCharTable.clear();
		for(int i = patternStart; i < patternEnd; ++i)
			badCharTable.put(pattern.charAt(i), i + 1);
	}

	private void prepare()
	{
		buildBadCharTable();
		buildSuffixes();
		buildGoodSuffixShift();
	}

	private void buildSuffixes()
	{
		int j, k;
		j = patternLength;
		k = j + 1;
		// suffixes[j], 1-based, points to where the widest border of the pattern suffix starting
		// at j begins. Each mismatch while extending a border sets a still-zero goodSuffixShift
		// slot.
		suffixes.set(j, k);
		while (j > 0) 
		{
			while (k <= patternLength 
					&& pattern.charAt(patternStart + j - 1) != pattern.charAt(patternStart + k - 1))
			{
				if (goodSuffixShift.get(k) == 0)
					goodSuffixShift.set(k, k - j);
				k = suffixes.get(k);
			}
			j--;
			k--;
			suffixes.set(j, k);  
		}
	}

	/**
	 * Fills the slots that are still zero by following the border chain from suffixes[0]. For
	 * ABAB, suffixes[0] is 2, so a match advances pos by 2 and overlapping matches are found.
	 */
	private void buildGoodSuffixShift()
	{
		int j, k;
		k = suffixes.get(0);
		for(j = 0; j <= patternLength; j++)
		{
			if (goodSuffixShift.get(j) == 0)
				goodSuffixShift.set(j, k);
			if (j == k)
				k = suffixes.get(k);
		}
	}



	/**
	 * Finds the next occurrence of the pattern from the current position.
	 * @return the position of the match, or -1 if there is none
	 */
	public int search()
	{
		int i;
		// Local pos is the last pattern index, where each comparison starts; this.pos is the text
		// index of the pattern's start.
		int pos = patternLength - 1;
		
		// Sifting phase
		while (this.pos <= (textEnd - patternLength))
		{
			for (i = pos; i >= 0 && pattern.charAt(patternStart + i) == text.charAt(this.pos + i); i--)
				;
			// A full match returns this.pos and advances it by goodSuffixShift[0]. Otherwise pos
			// moves by the larger of the good-suffix and bad-character shifts, where
			// SparseIntArray.get gives 0 for a character absent from the pattern.
			if (i < 0)
			{
				i = this.pos;
				this.pos += goodSuffixShift.get(0);
				return i;
			}
			else
				this.pos += Math.max(goodSuffixShift.get(i + 1), i - badCharTable.get(text.charAt(this.pos + i)));
		}
		return -1;
	}
	
	protected int patternLength;

	public CharSequence getPattern()
	{
		return pattern;
	}
	
	public void setPattern(CharSequence pattern)
	{
		setPatternRange(pattern, 0, pattern.length());
	}

	/**
	 * Sets pattern for searching (slowish). 
	 * Also builds the shift tables, so that search() is subsequently fast.
	 * @param pattern   the pattern
	 */
	public void setPatternRange(CharSequence pattern, int start, int end)
	{
		this.pattern = pattern;
		patternStart = start;
		patternEnd = end;
		patternLength = patternEnd - patternStart;
		
		int patternLength = this.patternLength;
		int size = patternLength + 1;
		if (suffixes == null)
		{
			suffixes = new IntArray(size);
		}
		suffixes.setSize(size);
		
		if (goodSuffixShift != null)
		{
			goodSuffixShift.setSize(size);
			while (size > 0)
			{
				goodSuffixShift.set(--size, 0);
			}
		}
		else
		{
			goodSuffixShift = new IntArray(size);
			goodSuffixShift.setSize(size);
		}

		
		prepare();
	}
	
	protected int pos;
	protected int textEnd;

	public void setPosition(int pos)
	{
		this.pos = pos;
	}
	
	public void setText(CharSequence text)
	{
		setTextRange(text, 0, text.length());
	}
	
	public void setTextRange(CharSequence text, int start, int end)
	{
		this.text = text;
		this.pos = start;
		this.textEnd = end;
	}
}
