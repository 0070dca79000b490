/*
 * Gives a read-only view of a range of another CharSequence in reverse order, without copying.
 * setRange takes an offset and a size, not an end.
 */
package com.lanrobex.util2;

public class ReversedCharSequence implements CharSequence
{
	private CharSequence base;
	private int offset;
	private int size;
    
    public ReversedCharSequence() {}
	
	public ReversedCharSequence(CharSequence base)
	{
	    this.wrap(base);
	}
	
	public ReversedCharSequence(CharSequence base, int offset, int size)
	{
		setRange(base, offset, size);
	}

	@Override
	public char charAt(int index)
	{
		// With base abcde, offset 1 and size 3, the view reads dcb, because index 0 maps to base
		// index 3.
		return base.charAt(offset + size - 1 - index);
	}

	@Override
	public int length()
	{
		return size;
	}
	
	public void wrap(CharSequence base)
	{
		setRange(base, 0, base.length());
	}
	
	public void setRange(CharSequence base, int offset, int size)
	{
		this.base = base;
		this.offset = offset;
		this.size = size;
	}
	
	@Override
	public CharSequence subSequence(int start, int end)
	{
		// Reversed [start, end) covers the base from offset + size - end for end - start chars.
		return new ReversedCharSequence(base, offset + size - end, end - start);
	}
}
