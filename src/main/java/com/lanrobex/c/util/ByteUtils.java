/*
 * Converts between byte arrays and little-endian shorts and ints, where byte 0 is the least
 * significant. Some methods take whole small arrays, others read or write at an offset into a
 * larger buffer.
 */
package com.lanrobex.c.util;

public class ByteUtils {

	public static final int BLOCK_SIZE = 0x200;
	public static final int FLAG_1 = 0x1;
	public static final int FLAG_2 = 0x2;
	public static final int FLAG_4 = 0x4;
	public static final int FLAG_8 = 0x8;
	public static final int FLAG_8_ALT = 0x8;

	/**
	 * The bytes are in little-endian order, so makeInt(1,2,3,4) gives 0x04030201.
	 */
	public static int makeInt(byte byte0, byte byte1, byte byte2, byte byte3) {
		return readInt(new byte[] { byte0, byte1, byte2, byte3 });
	}

	public static int makeShort(byte byte0, byte byte1) {
		return readShort(new byte[] { byte0, byte1 });
	}

	/**
	 * Needs at least 4 bytes; {0x01,0x02,0x03,0x04} gives 0x04030201, and a top byte of 0x80 or
	 * above makes the result negative.
	 */
	public static int readInt(byte[] abyte0) {
		int i = abyte0[0] & 0xff;
		i |= abyte0[1] << 8 & 0xff00;
		i |= abyte0[2] << 16 & 0xff0000;
		i |= abyte0[3] << 24 & 0xffffffff;
		return i;
	}

	/**
	 * {0x34,0x12} gives 0x1234; the low byte is masked with 0xff so its sign bit does not spread
	 * into the high byte.
	 */
	public static short readShort(byte[] abyte0) {
		short word0 = (short) (0 | abyte0[1] << 8 & 0xff00);
		word0 |= abyte0[0] & 0xff;
		return word0;
	}

	/**
	 * Bytes past the last full group of 4 are dropped, so 10 bytes give 2 ints.
	 */
	public static int[] toIntArray(byte[] abyte0) {
		int[] ai = new int[abyte0.length / 4];
		byte abyte1[] = new byte[4];
		for (int i = 0; i < ai.length; i++) {
			abyte1[0] = abyte0[i * 4];
			abyte1[1] = abyte0[i * 4 + 1];
			abyte1[2] = abyte0[i * 4 + 2];
			abyte1[3] = abyte0[i * 4 + 3];
			ai[i] = readInt(abyte1);
		}

		return ai;
	}

	/**
	 * Reads bs[offset] to bs[offset+3], so offset+3 must be inside the array.
	 */
	public static int readIntAt(byte bs[], int offset) {
		return (bs[offset++] & 0xff) << 0 | (bs[offset++] & 0xff) << 8
				| (bs[offset++] & 0xff) << 16 | (bs[offset++] & 0xff) << 24;
	}

	public static short readShortAt(byte bs[], int offset) {
		return (short) ((bs[offset++] & 0xff) << 0 | (bs[offset++] & 0xff) << 8);
	}

	/**
	 * Same bytes as readShortAt but in the range 0 to 65535, so {0xFF,0xFF} gives 65535 where
	 * readShortAt gives -1.
	 */
	public static int readUnsignedShortAt(byte bytes[], int offset) {
		return (0xFFFF & ((bytes[offset++] & 0xff) << 0 | (bytes[offset++] & 0xff) << 8));
	}

	/**
	 * Inverse of readInt: 0x04030201 gives {1,2,3,4}; the cast to byte keeps only the low 8 bits,
	 * so the sign spread by >> 24 does not matter.
	 */
	public static byte[] intToBytes(final int value) {
		return new byte[] { (byte) (value & 0xff),
				(byte) ((value & 0xff00) >> 8),
				(byte) ((value & 0xff0000) >> 16),
				(byte) ((value & 0xff000000) >> 24) };
	}
	
	public static byte[] shortToBytes(final short value){
		return new byte[]{(byte)(value& 0xff),(byte)((value & 0xff00 ) >> 8)};
	}

	/**
	 * Overwrites data[offset] and data[offset+1] in place, low byte first, so offset+1 must be
	 * inside the array.
	 */
	public static void writeShortAt(byte[] data, short content, int offset) {
		byte[] conBytes = shortToBytes(content);
		data[offset] = conBytes[0];
		data[offset + 1] = conBytes[1];
	}
}
