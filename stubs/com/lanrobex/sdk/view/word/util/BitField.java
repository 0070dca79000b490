/*
 * Stand-in for a mask over a bit-packed int, short or byte: Apache POI's BitField does the work.
 * extract, apply and set(byte, boolean) are getValue, setValue and setByteBoolean under the
 * names some callers use.
 */
package com.lanrobex.sdk.view.word.util;

public class BitField {
	private final org.apache.poi.util.BitField field;

	BitField(int mask) {
		field = new org.apache.poi.util.BitField(mask);
	}

	public int getValue(int holder) {
		return field.getValue(holder);
	}

	public int extract(int holder) {
		return field.getValue(holder);
	}

	public short getShortValue(short holder) {
		return field.getShortValue(holder);
	}

	public boolean isSet(int holder) {
		return field.isSet(holder);
	}

	public int setValue(int holder, int value) {
		return field.setValue(holder, value);
	}

	public int apply(int holder, int value) {
		return field.setValue(holder, value);
	}

	public short setShortValue(short holder, short value) {
		return field.setShortValue(holder, value);
	}

	public int setBoolean(int holder, boolean flag) {
		return field.setBoolean(holder, flag);
	}

	public short setShortBoolean(short holder, boolean flag) {
		return field.setShortBoolean(holder, flag);
	}

	public byte setByteBoolean(byte holder, boolean flag) {
		return field.setByteBoolean(holder, flag);
	}

	public byte set(byte holder, boolean flag) {
		return field.setByteBoolean(holder, flag);
	}
}
