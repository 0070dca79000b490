/*
 * Presents two CharSequences as one without copying them. Indexes below the first sequence's
 * length, which is taken once in the constructor, go to the first sequence, and the rest go to the
 * second.
 */
package com.lanrobex.util2;

public class ConcatCharSequence implements CharSequence {

	CharSequence first;
	CharSequence second;
	int firstLength;
	
	public ConcatCharSequence(CharSequence first, CharSequence second)
	{
		this.first = first;
		this.second = second;
		this.firstLength = first.length();
	}
	
	@Override
	public char charAt(int index)
	{
		return index < firstLength ? first.charAt(index) : second.charAt(index - firstLength);
	}

	@Override
	public int length()
	{
		return firstLength + second.length();
	}

	@Override
	public CharSequence subSequence(int start, int end)
	{
		// With first ab and second cde, subSequence(1, 4) spans both parts and becomes b plus cd.
		return end >= firstLength 
				? (start < firstLength
						? new ConcatCharSequence(first.subSequence(start, firstLength), second.subSequence(0, end - firstLength))
						: second.subSequence(start - firstLength, end - firstLength))
				: first.subSequence(start, end);
	}

}
