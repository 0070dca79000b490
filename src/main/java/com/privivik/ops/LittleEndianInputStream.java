/*
 * Buffered stream that reads ints, shorts and floats in little- or big-endian order, chosen by the
 * littleEndian flag. Each byte read decrements the public length counter. Reaching the end of the
 * stream sets the public eof flag instead of throwing.
 */
package com.privivik.ops;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LittleEndianInputStream extends BufferedInputStream {
	public boolean littleEndian = true;

	public boolean eof = false;

	public int length = 0;

	private byte[] buffer;

	private int bufferPos;

	private boolean bufferReady;

	public LittleEndianInputStream(InputStream stream) {
		super(stream);
	}

	/**
	 * Allocates a fresh buffer of exactly the given size and marks it ready at position zero.
	 */
	public void resetBuffer(int exactLen) {
		buffer = new byte[exactLen];
		bufferPos = 0;
		bufferReady = true;
	}

	public int readUnsignedByte() throws IOException {
		int c = read();
		if (c == -1) {
			eof = true;
		} else {
			length--;
		}
		return c;
	}
	
	public float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}

	/**
	 * Returns Integer.MAX_VALUE on end of stream. Otherwise it assembles four bytes: little-endian
	 * 01 02 03 04 gives 0x04030201. The long is cast to int, so FF FF FF FF gives -1.
	 */
	public int readInt() throws IOException {
		long i1 = read();
		if (i1 != -1) {
			length--;
		} else {
			eof = true;
			return Integer.MAX_VALUE;
		}
		long i2 = read();
		if (i2 != -1) {
			length--;
		} else {
			eof = true;
			return Integer.MAX_VALUE;
		}
		long i3 = read();
		if (i3 != -1) {
			length--;
		} else {
			eof = true;
			return Integer.MAX_VALUE;
		}
		long i4 = read();
		if (i4 != -1) {
			length--;
		} else {
			eof = true;
			return Integer.MAX_VALUE;
		}
		long result = 0;
		if (littleEndian) {
			// little endian
			result = i4 * 256 * 256 * 256;
			result += i3 * 256 * 256;
			result += i2 * 256;
			result += i1;
		} else {
			// big endian
			result = i1 * 256 * 256 * 256;
			result += i2 * 256 * 256;
			result += i3 * 256;
			result += i4;
		}
		return (int) result;
	}

	public int readShort() throws IOException {
		int us = readUnsignedShort();
		if (!eof) {
			// Sign-extends 16 bits, so 65534 becomes -2.
			return (us > 32767 ? us - 65536 : us);
		}
		return us;
	}

	/**
	 * Returns -1 on end of stream, which readShort passes through unchanged because eof is set.
	 */
	public int readUnsignedShort() throws IOException {
		// Get the bytes.
		int i1 = read();
		if (i1 != -1) {
			length--;
		} else {
			eof = true;
			return -1;
		}
		int i2 = read();
		if (i2 != -1) {
			length--;
		} else {
			eof = true;
			return -1;
		}

		int result = 0;
		if (littleEndian) {
			result = i2 * 256;
			result += i1;
		} else {
			result = i1 * 256;
			result += i2;
		}
		return result;
	}
}
