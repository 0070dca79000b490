/*
 * Stand-in for the little-endian helpers of the compound-file reader: Apache POI's LittleEndian
 * does the work. The stream readers throw an IOException when the stream ends first.
 */
package com.lanrobex.sdk.view.word.util;

import org.apache.poi.util.LittleEndian;

import java.io.IOException;
import java.io.InputStream;

public class LittleEndianUtil {
	public static short readShort(InputStream in) throws IOException {
		return LittleEndian.readShort(in);
	}

	public static int readInt(InputStream in) throws IOException {
		return LittleEndian.readInt(in);
	}

	public static long readLong(InputStream in) throws IOException {
		return LittleEndian.readLong(in);
	}

	public static int getInt(byte[] data, int offset) {
		return LittleEndian.getInt(data, offset);
	}

	public static void putShort(byte[] data, int offset, short value) {
		LittleEndian.putShort(data, offset, value);
	}

	/** Writes value at the start of data. */
	public static void putInt(byte[] data, int value) {
		LittleEndian.putInt(data, 0, value);
	}

	public static void putLong(byte[] data, int offset, long value) {
		LittleEndian.putLong(data, offset, value);
	}
}
