/*
 * Upper-cases a range of another CharSequence as it is read, without copying. charAt works on
 * whole code points, so a surrogate pair is upper-cased together. A character keeps its original
 * value when its upper-case form would need a different number of UTF-16 chars. charBuf is reused
 * scratch space for every call.
 */
package com.lanrobex.util2;

public class UpperCaseCharSequence implements CharSequence
{
	private CharSequence base;
	private int start;
	private int end;
	private char[] charBuf = new char[2];

    public UpperCaseCharSequence() {}

    public UpperCaseCharSequence(CharSequence base)
	{
	    this.wrap(base);
	}
	
	public UpperCaseCharSequence(CharSequence base, int start, int end)
	{
		setRange(base, start, end);
	}

	@Override
	public char charAt(int index)
	{
		index += start;
		char c = base.charAt(index);
		// A low surrogate belongs to the pair before it; any other char starts its own code point.
		if (!Character.isLowSurrogate(c))
		{
			final int codePoint = Character.codePointAt(base, index);
			final int cpLength = Character.charCount(codePoint);
			final int upperCase = Character.toUpperCase(codePoint);
			if (Character.charCount(upperCase) == cpLength)
			{
				Character.toChars(upperCase, charBuf, 0);
				c = charBuf[0];
			}
		}
		else
		{
			index--;
			// A low surrogate at the range start has no partner inside the range and is returned
			// unchanged.
			if (index >= start)
			{
				final int codePoint = Character.codePointAt(base, index);
				final int cpLength = Character.charCount(codePoint);
				if (cpLength == 2)
				{
					final int upperCase = Character.toUpperCase(codePoint);
					if (Character.charCount(upperCase) == 2)
					{
						Character.toChars(upperCase, charBuf, 0);
						// Returns the second half of the upper-cased pair, matching the low
						// surrogate's position.
						c = charBuf[1];
					}
				}
			}
		}
		return c;
	}

	@Override
	public int length()
	{
		return end - start;
	}
	
	public void wrap(CharSequence base)
	{
		setRange(base, 0, base.length());
	}
	
	public void setRange(CharSequence base, int start, int end)
	{
		this.base = base;
		this.start = start;
		this.end = end;
	}
	
	@Override
	public CharSequence subSequence(int start, int end)
	{
		return new UpperCaseCharSequence(base, this.start + start, this.start + end);
	}
}
