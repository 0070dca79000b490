/*
 * Holds a growable byte buffer with a write cursor and a length. Writes land at the cursor, and
 * seek can move the cursor back to overwrite earlier bytes. count keeps the highest position
 * written. Multi-byte values are stored little-endian.
 */
package com.lanrobex.util2;

public class ByteArrayBuilder
{
	static final boolean debug = false;
	protected int count;
	protected byte[] buffer;
	protected int cursor;

	public ByteArrayBuilder(int initialCapacity)
	{
		if (initialCapacity <= 0)
			throw new AssertionError();
		buffer = new byte[initialCapacity];
	}
	
	private void ensureRoom(int neededSize)
	{
		// Room is measured from the cursor, not from the length, because writes after a seek
		// overwrite bytes in place.
		int remaining = buffer.length - cursor;
		if (remaining < neededSize)
		{
			grow(neededSize - remaining);
		}
	}

	public byte[] toByteArray()
	{
		byte[] data = new byte[count];
		System.arraycopy(buffer, 0, data, 0, count);
		return data;
	}

	/**
	 * Returns the backing array itself, which may be longer than getLength; grow replaces it with
	 * a new array.
	 */
	public byte[] getBuffer()
	{
		return buffer;
	}
	
	public int getLength()
	{
		return count;
	}

	public int position()
	{
		return cursor;
	}
	
	public void writeByte(byte b)
	{
		ensureRoom(1);
		buffer[cursor] = b;
		updatePosition(cursor + 1);
	}
	
	public void writeInt(int n)
	{
		ensureRoom(4);
		// The low byte goes first, so 0x12345678 is written as 78 56 34 12. The cast to byte keeps
		// only the low eight bits, so the sign-extending shift does not matter.
		buffer[cursor + 0] = (byte)((n & 0x000000FF));
		buffer[cursor + 1] = (byte)((n & 0x0000FF00) >> 8);
		buffer[cursor + 2] = (byte)((n & 0x00FF0000) >> 16);
		buffer[cursor + 3] = (byte)((n & 0xFF000000) >> 24);
		updatePosition(cursor + 4);
	}
	
	public void writeShort(short s)
	{
		ensureRoom(2);
		buffer[cursor] = (byte)((s & 0x000000FF));
	    buffer[cursor + 1] = (byte) ((s & 0x0000FF00) >> 8);
	    updatePosition(cursor + 2);
	}

	public void writeLowByte(short s)
	{
		writeByte((byte) (s & 0xFF));
	}

	public void writeShortFromInt(int n)
	{
		writeShort((short) (n & 0xFFFF));
	}
	
	public void reset()
	{
		count = 0;
		cursor = 0;
	}
	
	private void grow(int minimumGrowth)
    {
		// Doubles the size until the spare room covers minimumGrowth, so a 4-byte buffer needing 3
		// more bytes becomes 8. Only the first count bytes are copied, which holds every written
		// byte because the cursor never passes count.
		int newLength = buffer.length * 2;
		while(newLength < buffer.length + minimumGrowth)
			newLength *= 2;
		
		byte[] newBuffer = new byte[newLength];
		System.arraycopy(buffer, 0, newBuffer, 0, count);
		buffer = newBuffer;
		if (newBuffer.length - count < minimumGrowth)
			throw new AssertionError();
    }
	
    public int seek(int pos)
    {
    	// Only positions 0 to getLength are allowed. Out of range, the cursor is clamped before
    	// AssertionError is thrown.
    	if (pos < 0)
    	{
    		cursor = 0;
    		throw new AssertionError();
    	}
    	if (pos > count)
    	{
    		cursor = count;
    		throw new AssertionError();
    	}
    	return cursor = pos;
    }
    
    private void updatePosition(int afterWritingPosition)
    {
    	cursor = afterWritingPosition;
    	if (cursor < 0)
    	{
    		throw new AssertionError();
    	}
    	if (cursor > buffer.length)
    	{
    		throw new AssertionError();
    	}
		// count only rises, so overwriting after a seek does not shorten the data.
		if (afterWritingPosition > count)
			count = afterWritingPosition;
    }

	public void write(byte[] bytes)
	{
		write(bytes, 0, bytes.length);
	}
	
	public void write(byte[] source, int offset, int length)
	{
		ensureRoom(length);
		System.arraycopy(source, offset, buffer, cursor, length);
		updatePosition(cursor + length);
	}

}
