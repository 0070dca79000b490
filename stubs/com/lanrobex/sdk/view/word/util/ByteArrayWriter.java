/*
 * Stand-in for the little-endian byte-array writer: Apache POI's LittleEndian does the work.
 */
package com.lanrobex.sdk.view.word.util;

import org.apache.poi.util.LittleEndian;

public class ByteArrayWriter {
	public static void putInt(byte[] data, int offset, int value) {
		LittleEndian.putInt(data, offset, value);
	}

	public static void putByte(byte[] data, int offset, int value) {
		LittleEndian.putByte(data, offset, value);
	}
}
