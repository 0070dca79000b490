/*
 * Holds 22 ints stored as a short count followed by the ints, read and written in that same
 * layout. setDefaults fills a few slots for a new table. The FLAG_ constants run from 0 to 21, one
 * per slot.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.compound.CompoundOutputStream;
import com.lanrobex.office.word.binaryio.PoifsStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * A fixed table of 22 int values.
 */
public class CharacterFlagTable implements Serializable {
	public static final int FLAG_7 = 7;
	public static final int FLAG_8 = 8;
	public static final int FLAG_4 = 4;
	public static final int FLAG_5 = 5;
	public static final int FLAG_10 = 10;
	public static final int FLAG_6 = 6;
	public static final int FLAG_3 = 3;
	public static final int FLAG_9 = 9;
	public static final int FLAG_13 = 13;
	public static final int FLAG_19 = 19;
	public static final int FLAG_16 = 16;
	public static final int FLAG_20 = 20;
	public static final int FLAG_21 = 21;
	public static final int FLAG_12 = 12;
	public static final int FLAG_11 = 11;
	public static final int FLAG_17 = 17;
	public static final int FLAG_14 = 14;
	public static final int FLAG_18 = 18;
	public static final int FLAG_15 = 15;
	public static final int FLAG_1 = 1;
	public static final int FLAG_2 = 2;
	public static final int FLAG_0 = 0;
	static final boolean DEBUG = false;

	/**
	 * Serial ID
	 */
	private static final long serialVersionUID = -2863234902893094133L;

	/**
	 * Always 22 long; read rejects any other stored count, and write emits flags.length as the
	 * count.
	 */
	int[] flags = new int[22];

	public CharacterFlagTable() {
	}

	/**
	 * No check beyond Java's own: an index outside 0 to 21 throws ArrayIndexOutOfBoundsException,
	 * in setFlag as well.
	 */
	public int getFlag(int i) {
		return flags[i];
	}

	/**
	 * Sets only slots 1, 2, 11, 14 and 17; every other slot keeps its value, which is zero on a
	 * new table.
	 */
	public void setDefaults() {
		flags[1] = 0x00013a13;
		flags[2] = 0x00013a13;
		flags[11] = 0x000fffff;
		flags[14] = 0x000fffff;
		flags[17] = 0x000fffff;
	}

	/**
	 * Throws AssertionError before reading any int unless the stored count is exactly 22.
	 */
	public void read(PoifsStream stream) throws IOException {
		int count = stream.getShort();
		if (count != 22) throw new AssertionError();
		for(int i=0;i<22;i++) {
			flags[i] = stream.getInt();
		}
	}

	public void setFlag(int n, int v) {
		flags[n] = v;
	}

	/**
	 * 2-byte count plus 22 four-byte ints: 2 + 88 = 90 bytes.
	 */
	int getDataSize() {
		return flags.length * 4 + 2;
	}

	void write(CompoundOutputStream stream) throws IOException {
		stream.writeShort((short) flags.length);
		for(int i=0;i<flags.length;i++) {
			stream.writeInt(flags[i]);
		}
	}

}
