/*
 * Packs and unpacks ints, shorts, longs, floats and doubles to and from byte arrays and output
 * streams, nearly all in little-endian order (least significant byte first); shortAt is the one
 * reader that takes the first byte as the high byte. Readers mask each byte with 0xFF and shift it
 * into place, and writers shift the value right and keep the low eight bits at each step. Every
 * method is static and keeps no state, and none checks bounds, so an index outside the array
 * raises an exception.
 */
package com.lanrobex.office.util;

import java.io.IOException;
import java.io.OutputStream;

public class ByteUtil {

	//Public constant Fields
	public static final int BLOCK_SIZE = 512;
	public static final int FLAG_1 = 0x1;
	public static final int FLAG_2 = 0x2;
	public static final int FLAG_4 = 0x4;
	public static final int FLAG_8 = 0x8;
	/**
	 * Holds the same value as FLAG_8, so the two compare equal.
	 */
	public static final int FLAG_8_ALT = 0x08;

	// START OF METHODS

	//Read byte array and get the value
	//Also check if the byte array length is 1,2,3 or 4
	public static int bytesToVarInt(byte[] data) {
		// The array length picks the decoding. One byte is returned sign-extended, so {0xFF} gives
		// -1. Two bytes are read as a signed little-endian short. Three bytes get a zero high
		// byte, so the result is never negative: {0x01,0x02,0x03} gives 0x030201 = 197121. Four
		// bytes give a full int. Any other length, including zero, throws
		// IllegalArgumentException.
		if (data.length == 1)
			return data[0];
		if (data.length == 2)
			return bytesToShort(data);
		if (data.length == 3) {
			// The padding goes into a new array, so the caller's array is left unchanged; the zero
			// sits last because bytesToInt reads data[3] as the top byte.
			data = new byte[] { data[0], data[1], data[2], 0x0 };
			return bytesToInt(data);
		}
		if (data.length == 4)
			return bytesToInt(data);

		throw new IllegalArgumentException("SPRM contains an invalid sprm.spra");
	}

	public static short shortAt(byte[] data, int offset) {
		// data[offset] is the high byte here, so {0x12,0x34} gives 0x1234, while readShortAt on
		// the same bytes gives 0x3412.
		return (short) (((data[offset] & 0xFF) << 8) + ((data[offset + 1] & 0xFF) << 0));
	}

	/**
	 * Allocates a new array, copies array data from <code>source</code>, and
	 * returns it.
	 **/
	public static byte[] copyRange(byte[] source, int offset, int size) {

		byte[] destination = new byte[size];

		// A range past source.length makes System.arraycopy throw IndexOutOfBoundsException; a
		// negative size fails earlier, at the allocation.
		System.arraycopy(source, offset, destination, 0, size);

		return destination;

	}

	/**
	 * Allocates a new array, copies array data from <code>source</code>, and
	 * returns it.
	 **/
	public static byte[] copyRangeChecked(byte[] source, int offset, int size) {

		byte[] dest = new byte[size];

		// Only copy failures are wrapped in RuntimeException; a negative size still throws
		// NegativeArraySizeException from the allocation above.
		try {
			System.arraycopy(source, offset, dest, 0, size);

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return dest;
	}

	public static int readFirstInt(byte[] data) {

		return readIntAtOffset(data, 0);
	}

	public static int readIntAtOffset(byte[] data, int pos) {

		// pos is a local copy, so the caller's offset is unchanged. {0x01,0x00,0x00,0x80} gives
		// 0x80000001, a negative int.
		int b1 = (data[pos++] & 0xFF);
		int b2 = (data[pos++] & 0xFF);
		int b3 = (data[pos++] & 0xFF);
		int b4 = (data[pos++] & 0xFF);
		return b4 << 24 | b3 << 16 | b2 << 8 | b1 << 0;
	}

	public static int bytesToInt(byte[] data) {

		int b1 = (data[3] & 0xFF);
		int b2 = (data[2] & 0xFF);
		int b3 = (data[1] & 0xFF);
		int b4 = (data[0] & 0xFF);
		return b1 << 24 | b2 << 16 | b3 << 8 | b4 << 0;
	}

	public static int readIntAt(byte[] data, int off) {

		int b1 = (data[off + 3] & 0xFF);
		int b2 = (data[off + 2] & 0xFF);
		int b3 = (data[off + 1] & 0xFF);
		int b4 = (data[off] & 0xFF);
		return b1 << 24 | b2 << 16 | b3 << 8 | b4 << 0;
	}

	public static short bytesToShort(byte[] data) {

		// The result is signed: {0xFF,0xFF} gives -1, where readUnsignedShort gives 65535.
		return (short) (((data[1] & 0xFF) << 8) + (data[0] & 0xFF));
	}

	public static short readShortAt(byte[] data, int offset) {

		return (short) (((data[offset + 1] & 0xFF) << 8) + (data[offset] & 0xFF));
	}

	public static int readUnsignedByte(byte[] data) {

		return data[0] & 0xFF;
	}

	public static int readUnsignedByteAt(byte[] data, int offset) {

		return data[offset] & 0xFF;
	}

	public static int readUnsignedShort(byte[] data) {

		// Both bytes are masked first, so the result always lies in 0 to 65535.
		return (((data[1] & 0xFF) << 8) + (data[0] & 0xFF)) & 0xFFFF;
	}

	public static int readUnsignedShortAt(byte[] data, int offset) {

		return (((data[offset + 1] & 0xFF) << 8) + (data[offset] & 0xFF)) & 0xFFFF;
	}

	public static void writeByteAt(byte[] in, int index, int value) {

		in[index] = (byte) value;
	}

	public static void writeDoubleAt(byte[] target, int offset, double value) {

		// Double.doubleToLongBits maps every NaN to one canonical pattern, so NaN payloads are not
		// kept.
		long l = Double.doubleToLongBits(value);
		writeLongAt(target, offset, l);
	}

	public static byte[] doubleToBytes(double value) {

		// Encodes the IEEE 754 bit pattern as eight bytes, low byte first.
		long v = Double.doubleToLongBits(value);
		return longToBytes(v);
	}

	public static void writeDouble(double value, OutputStream out) throws IOException {

		long l = Double.doubleToLongBits(value);
		writeLong(l, out);
	}

	public static void writeFloatAt(byte[] target, int offset, float value) {

		int l = Float.floatToIntBits(value);
		writeIntAt(target, offset, l);
	}

	public static void writeFloat(float value, OutputStream out) throws IOException {

		int l = Float.floatToIntBits(value);
		writeInt(l, out);
	}

	/**
	 * 
	 * @deprecated
	 * @see #writeIntAt
	 * **/
	@Deprecated
	public static void writeLeadingInt(byte[] in, int value) {

		writeIntAt(in, 0, value);
	}
	public static void writeIntAt(byte[] in, int offset, int value) {

		// The post-increments on the local offset fill four consecutive slots with the low byte
		// first, so 0x01020304 is stored as 04 03 02 01.
		in[offset++] = (byte) ((value >>> 0) & 0xFF);
		in[offset++] = (byte) ((value >>> 8) & 0xFF);
		in[offset++] = (byte) ((value >>> 16) & 0xFF);
		in[offset++] = (byte) ((value >>> 24) & 0xFF);
	}

	public static void writeInt(int value, OutputStream out) throws IOException {

		// OutputStream.write(int) writes only the low eight bits of its argument, so the byte cast
		// widened back to int still writes the intended byte.
		out.write((byte) ((value >>> 0) & 0xFF));
		out.write((byte) ((value >>> 8) & 0xFF));
		out.write((byte) ((value >>> 16) & 0xFF));
		out.write((byte) ((value >>> 24) & 0xFF));
	}

	public static void writeLongAt(byte[] to, int offset, long value) {

		to[offset + 0] = (byte) ((value >>> 0) & 0xFF);
		to[offset + 1] = (byte) ((value >>> 8) & 0xFF);
		to[offset + 2] = (byte) ((value >>> 16) & 0xFF);
		to[offset + 3] = (byte) ((value >>> 24) & 0xFF);
		to[offset + 4] = (byte) ((value >>> 32) & 0xFF);
		to[offset + 5] = (byte) ((value >>> 40) & 0xFF);
		to[offset + 6] = (byte) ((value >>> 48) & 0xFF);
		to[offset + 7] = (byte) ((value >>> 56) & 0xFF);
	}

	public static byte[] longToBytes(long lng) {

		byte[] bytes = new byte[8];
		for (int i = 0; i < 8; i++) {
			// The signed shift copies the sign bit into the top bits, but only the low eight bits
			// are taken each round, so the output matches writeLongAt; -1L gives eight 0xFF bytes.
			bytes[i] = (byte) (lng & 0xFF);
			lng >>= 8;
		}
		return bytes;
	}

	public static void writeLong(long value, OutputStream out) throws IOException {

		out.write((byte) ((value >>> 0) & 0xFF));
		out.write((byte) ((value >>> 8) & 0xFF));
		out.write((byte) ((value >>> 16) & 0xFF));
		out.write((byte) ((value >>> 24) & 0xFF));
		out.write((byte) ((value >>> 32) & 0xFF));
		out.write((byte) ((value >>> 40) & 0xFF));
		out.write((byte) ((value >>> 48) & 0xFF));
		out.write((byte) ((value >>> 56) & 0xFF));
	}

	public static void writeShortAt(byte[] to, int off, short value) {

		// The short is widened with sign extension before the shift, and the 0xFF mask drops the
		// extra bits, so (short)-2 is written as FE FF.
		to[off] = (byte) ((value >>> 0) & 0xFF);
		to[off + 1] = (byte) ((value >>> 8) & 0xFF);
	}

	/**
	 * 
	 * @deprecated
	 * @see #writeShortAt
	 * **/
	@Deprecated
	public static void writeLeadingShort(byte[] in, short value) {
		writeShortAt(in, 0, value);
	}

	/**
	 * The stream comes first here, the reverse of the parameter order of writeInt and writeLong.
	 */
	public static void writeShort(OutputStream out, short value) throws IOException {

		out.write((byte) ((value >>> 0) & 0xFF));
		out.write((byte) ((value >>> 8) & 0xFF));
	}

	public static void writeShortArrayAt(byte[] target, int offset, short[] data) {

		// Each short takes two bytes, so target needs 2*data.length bytes from offset; an empty
		// array writes nothing.
		for (short element : data) {
			writeShortAt(target, offset, element);
			offset += 2;
		}
	}

	public static void writeLowByteAt(byte[] target, int offset, short data) {

		target[offset] = (byte) (data & 0xFF);
	}

	public static void writeIntFromLongAt(byte[] to, int offset, long value) {

		// Only the low 32 bits are written: 0x100000002L gives 02 00 00 00.
		to[offset++] = (byte) ((value >>> 0) & 0xFF);
		to[offset++] = (byte) ((value >>> 8) & 0xFF);
		to[offset++] = (byte) ((value >>> 16) & 0xFF);
		to[offset++] = (byte) ((value >>> 24) & 0xFF);
	}

	@Deprecated
	public static void writeLeadingIntFromLong(byte[] in, long value) {
		writeIntFromLongAt(in, 0, value);
	}

	public static void writeIntFromLong(long value, OutputStream out) throws IOException {

		out.write((byte) ((value >>> 0) & 0xFF));
		out.write((byte) ((value >>> 8) & 0xFF));
		out.write((byte) ((value >>> 16) & 0xFF));
		out.write((byte) ((value >>> 24) & 0xFF));
	}

	public static void writeUnsignedShortAt(byte[] to, int off, int value) {
		// Keeps the low 16 bits of value, so 70000 (0x11170) is written as 70 11.
		to[off] = (byte) ((value >>> 0) & 0xFF);
		to[off + 1] = (byte) ((value >>> 8) & 0xFF);
	}

	public static void writeUnsignedShort(int value, OutputStream out) throws IOException {
		out.write((byte) ((value >>> 0) & 0xFF));
		out.write((byte) ((value >>> 8) & 0xFF));
	}

	public static short combineBytes(byte b1, byte b2) {

		// b1 is the low byte and b2 the high byte, so (0x34, 0x12) gives 0x1234.
		return (short) (((b2 & 0xFF) << 8) + (b1 & 0xFF));
	}

	public static byte[] intToBytes(int value) {

		// Little Endian (least significant byte first)
		byte[] bitmap = { (byte) ((value >> 0) & 255), (byte) ((value >> 8) & 255), (byte) ((value >> 16) & 255),
				(byte) ((value >> 24) & 255) };
		return bitmap;
	}

	public static byte[] intToByte(int value) {

		// Only the low byte is kept
		byte[] bitmap = { (byte) value };
		return bitmap;
	}

	/**
	 * Produces the same four bytes as intToBytes.
	 */
	public static byte[] intToLEBytes(int value) {

		// Little Endian (least significant byte first)
		byte[] bitmap = { (byte) ((value >> 0) & 255), (byte) ((value >> 8) & 255), (byte) ((value >> 16) & 255),
				(byte) ((value >> 24) & 255) };
		return bitmap;
	}

	/**
	 * Keeps only the low 16 bits, least significant first, so 0x12345 gives 45 23.
	 */
	public static byte[] intToShortBytes(int value) {

		return new byte[] { (byte) ((value >> 0) & 255), (byte) ((value >> 8) & 255) };
	}

	public static byte[] shortToBytes(short value) {

		// Little Endian (least significant byte first)
		byte[] bitmap = { (byte) ((value >> 0) & 255), (byte) ((value >> 8) & 255), };
		return bitmap;
	}

	/**
	 * Same output as shortToBytes.
	 */
	public static byte[] shortToLEBytes(short value) {

		// Little Endian (least significant byte first)
		byte[] bitmap = { (byte) ((value >> 0) & 255), (byte) ((value >> 8) & 255), };
		return bitmap;
	}
}
