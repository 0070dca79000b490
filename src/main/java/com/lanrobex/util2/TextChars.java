package com.lanrobex.util2;

public class TextChars
{
	/**
	 * Returns the first index from i onward that holds a space, tab or newline, or a CJK character
	 * after the first (a line may break before it), or -1 if there is none. i must be a valid
	 * index, because the first charAt runs before any length check.
	 */
	public static int indexOfWhitespace(CharSequence text, int i)
	{
		int length = text.length();
		int start = i;
		int result = -1;
		do
		{
			char c = text.charAt(i);
			if (c == ' ' || c == '\t' || c == '\n' || (i > start && isCjk(c)))
			{
				result = i;
				break;
			}
			else if (++i >= length)
			{
				break;
			}
		}
		while (true);
		return result;
	}
	
	/**
	 * Returns the nearer of the first space and first tab from fromIndex, or -1 if neither occurs.
	 */
	public static int indexOfSpaceOrTab(String text, int fromIndex)
	{
		int spaceIndex = text.indexOf(' ', fromIndex);
		int tabIndex = text.indexOf('\t', fromIndex);
		int result;
		if (spaceIndex != -1)
		{
			if (tabIndex != -1)
			{
				result = Math.min(spaceIndex, tabIndex);
			}
			else
			{
				result = spaceIndex;
			}
		}
		else
		{
			result = tabIndex;
		}
		return result;
	}
	
	private static boolean isCjk(char c)
	{
		return c >= 0x4E00 && c <= 0x9FA5;
	}
	
	public static boolean isSpaceOrTab(char c)
	{
		return c == ' ' || c == '\t';
	}

	/**
	 * A space, tab or newline, the whitespace indexOfWhitespace looks for.
	 */
	public static boolean isWhitespace(char c)
	{
		return c == ' ' || c == '\t' || c == '\n';
	}
}
