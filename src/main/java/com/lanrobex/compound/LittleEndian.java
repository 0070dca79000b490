/*
 * Every writer checks only the start index, so a value that would run past the end of the array
 * fails at the array access with ArrayIndexOutOfBoundsException, not with AssertionError.
 */
package com.lanrobex.compound;

import java.util.Arrays;

/**
 * Writes little-endian values into byte arrays.
 */
public class LittleEndian {
	static final boolean DEBUG = false;
	/**
	 * Sets every byte to 0xFF, which Sector uses as the filler for unwritten space.
	 */
	protected static void fillUnused(byte [] buffer) {
		Arrays.fill(buffer, (byte)0xFF);
	}
	
	public static void writeChar(byte[] data, int i, char c) {
		if (data == null) {
			throw new AssertionError();
		} else if (i < 0) {
			throw new AssertionError();
		} else if (i >= data.length) {
			throw new AssertionError();
		}

		data[i++] = (byte) ((c >> 0) & 0xFF);
		data[i] = (byte) ((c >> 8) & 0xFF);
	}

	/**
	 * Writes 16.16 fixed point, not an IEEE float: floor(v) goes to bytes i+2..i+3 and the
	 * fraction times 65536 goes to i..i+1. For example, 1.5 gives integer 1 and fraction 32768,
	 * which produce bytes 00 80 01 00.
	 */
	public static void writeFloat(byte[] data, int i, float v) {
		if (data == null) {
			throw new AssertionError();
		} else if (i < 0) {
			throw new AssertionError();
		} else if (i >= data.length) {
			throw new AssertionError();
		}

		short nAsFraction = (short) Math.floor(v);
		short nRealRepresentation = (short) ((v - nAsFraction) * 65536);
		data[i + 2] = (byte) (nAsFraction & 0x00FF);
		data[i + 3] = (byte) ((nAsFraction & 0xFF00) >> 8);
		data[i++] = (byte) (nRealRepresentation & 0x00FF);
		data[i] = (byte) ((nRealRepresentation & 0xFF00) >> 8);
	}

	public static void writeInt(byte[] data, int i, int v) {
		if (data == null) {
			throw new AssertionError();
		} else if (i < 0) {
			throw new AssertionError();
		} else if (i >= data.length) {
			throw new AssertionError();
		}
		data[i++] = (byte) ((v >> 0) & 0xFF);
		data[i++] = (byte) ((v >> 8) & 0xFF);
		data[i++] = (byte) ((v >> 16) & 0xFF);
		data[i] = (byte) ((v >> 24) & 0xFF);
	}

	public static void writeShort(byte[] data, int i, short s) {
		if (data == null) {
			throw new AssertionError();
		} else if (i < 0) {
			throw new AssertionError();
		} else if (i >= data.length) {
			throw new AssertionError();
		}

		data[i++] = (byte) ((s >> 0) & 0xFF);
		data[i] = (byte) ((s >> 8) & 0xFF);
	}
}
