/*
 * Reads little-endian values from a window of a byte array that runs from a start offset up to an
 * exclusive limit. pos moves forward as values are read. Each read checks the bytes left before
 * limit and throws EndOfDataException instead of reading past it. The put methods return without
 * writing anything. setData rebinds the window the same way the three-argument constructor does.
 * position and begin-relative seeks use indexes into the whole array, so with a nonzero start
 * offset the first position is that offset, not 0.
 */
package com.lanrobex.office.word.binaryio;

import java.io.IOException;

public class ByteArrayStream implements BinaryReader {
	/**
	 * Index in data of the next byte to read; reads advance it and stop at limit.
	 */
	int pos;
	/**
	 * Exclusive end index in data; available() is limit - pos.
	 */
	int limit;
	byte[] data;
	/**
	 * Start offset of the window, used only by getSize.
	 */
	int baseOffset;

	public ByteArrayStream() {
	}

	public ByteArrayStream(byte[] data) {
		this(data, 0, data.length);
	}

	/**
	 * A window past the end of the array throws AssertionError; for example, with a 10-byte array,
	 * offset 4 and count 8 give 12 > 10.
	 */
	public ByteArrayStream(byte[] data, int offset, int count) {
		if (data.length < offset + count)
			throw new AssertionError();
		baseOffset = offset;
		this.data = data;
		pos = offset;
		limit = offset + count;
	}

	public int available() {
		return limit - pos;
	}

	@Override
	public boolean isAtEnd() {
		return pos == limit;
	}

	@Override
	public byte getByte() throws IOException {
		if (pos == limit) {
			throw new EndOfDataException();
		}
		return data[pos++];
	}

	/**
	 * Writing has no effect on this stream: each put method returns without touching data or pos.
	 */
	@Override
	public void putShort(short value) throws IOException {
	}

	@Override
	public void putByte(byte value) throws IOException {
	}

	@Override
	public void putUnsignedByte(short value) throws IOException {
	}

	@Override
	public void putInt(int value) throws IOException {
	}

	@Override
	public byte[] getBytes(int size) throws IOException {
		// The size is checked before allocating, so a negative or oversized request fails without
		// allocating and without moving pos.
		if (size < 0 || size > available()) {
			throw new EndOfDataException();
		}
		byte[] ret = new byte[size];
		if (read(ret) != size) {
			throw new EndOfDataException();
		}
		return ret;
	}

	@Override
	public char getChar() throws IOException {
		if (pos + 2 > limit) {
			throw new EndOfDataException();
		}
		int v1 = data[pos] & 0xff;
		int v2 = data[pos + 1] & 0xff;
		// Low byte first: bytes 0x41 0x00 give the char 0x0041.
		char ret = (char) (v1 | (v2 << 8));
		pos += 2;
		return ret;
	}

	@Override
	public int getInt() throws IOException {
		if (pos + 4 > limit) {
			throw new EndOfDataException();
		}
		int v1 = data[pos] & 0xff;
		int v2 = data[pos + 1] & 0xff;
		int v3 = data[pos + 2] & 0xff;
		int v4 = data[pos + 3] & 0xff;
		// Bytes 01 02 03 04 give 0x04030201.
		int ret = v1 | (v2 << 8) | (v3 << 16) | (v4 << 24);
		pos += 4;
		return ret;
	}

	@Override
	public short getShort() throws IOException {
		if (pos + 2 > limit) {
			throw new EndOfDataException();
		}
		int v1 = data[pos] & 0xff;
		int v2 = data[pos + 1] & 0xff;
		short ret = (short) (v1 | (v2 << 8));
		pos += 2;
		return ret;
	}

	public void setData(byte[] data, int offset, int count) {
		if (data.length < offset + count)
			throw new AssertionError();
		baseOffset = offset;
		this.data = data;
		pos = offset;
		limit = offset + count;
	}

	@Override
	public long getSize() {
		// The length of the whole window, independent of how far reading has gone.
		return limit - baseOffset;
	}

	@Override
	public String getString(int byteCount, String charset)
			throws IOException {
		String ret = new String(getBytes(byteCount), 0, byteCount, charset);
		// Two more bytes after the decoded text are skipped; if that passes limit, seek throws
		// AssertionError.
		seek(BinaryReader.SeekOrigin.current, 2);
		return ret;
	}

	@Override
	public short getUnsignedByte() throws IOException {
		if (pos == limit) {
			throw new EndOfDataException();
		}
		return (short) (data[pos++] & 0xff);
	}

	@Override
	public void putBytes(byte[] data) {
	}

	@Override
	public int getUnsignedShort() throws IOException {
		if (pos + 2 > limit) {
			throw new EndOfDataException();
		}
		int v1 = data[pos] & 0xff;
		int v2 = data[pos + 1] & 0xff;
		int ret = v1 | (v2 << 8);
		pos += 2;
		return ret;
	}

	@Override
	public long position() {
		return pos;
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}

	@Override
	public int read(byte[] buffer, int count) throws IOException {
		return read(buffer, 0, count);
	}

	@Override
	public int read(byte[] buffer, int offset, int count)
			throws IOException {
		if (offset + count > buffer.length)
			throw new AssertionError();
		if (offset < 0 || count < 0)
			throw new AssertionError();
		// At most available() bytes are copied, so near the end fewer than count come back, and 0
		// at the end.
		int toRead = Math.min(count, available());
		System.arraycopy(data, pos, buffer, offset, toRead);
		pos += toRead;
		return toRead;
	}

	@Override
	public void getChars(char[] data) throws IOException {
		for (int i = 0; i < data.length; ++i) {
			data[i] = getChar();
		}
	}

	@Override
	public String getString(int characters)
			throws IOException {
		// The long multiplication keeps a large character count from overflowing before the
		// comparison.
		if (characters < 0 || (long) characters * 2 > available()) {
			throw new EndOfDataException();
		}
		char[] buffer = new char[characters];
		for (int i = 0; i < characters; ++i) {
			buffer[i] = getChar();
		}
		return new String(buffer);
	}

	@Override
	public long seek(BinaryReader.SeekOrigin where, long offset)
			throws IOException {
		if (where == BinaryReader.SeekOrigin.begin) {
			// The offset is an array index, not relative to baseOffset.
			pos = (int) offset;
		} else if (where == BinaryReader.SeekOrigin.current) {
			pos += offset;
		} else {
			// Measured from limit, so offsets that stay inside the window are zero or negative.
			pos = limit + (int) offset;
		}
		// A target outside 0..limit throws AssertionError after pos has already been set to it.
		if (pos < 0 || pos > limit) {
			throw new AssertionError();
		}
		if (pos < 0) {
			pos = 0;
		}
		if (pos > limit) {
			pos = limit;
		}
		return pos;
	}

}
