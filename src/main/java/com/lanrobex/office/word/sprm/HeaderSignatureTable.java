/*
 * Holds 14 shorts stored as a short count of 14 followed by the values. read insists on that
 * count, write emits the array length, and setDefaults fills slots 0 to 3 and 13 for a new table.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.compound.CompoundOutputStream;
import com.lanrobex.office.word.binaryio.PoifsStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * A length-prefixed table of 14 short values.
 */
public class HeaderSignatureTable implements Serializable {
	static final int START = 0x20;

	/**
	 * Serial ID
	 */
	private static final long serialVersionUID = -7154564168574361508L;
	
	public static final int ID_13 = 0x0000000d;
	
	public static final int ID_0 = 0x00000000;

	public static final int ID_2 = 0x00000002;
	
	public static final int ID_1 = 0x00000001;

	public static final int ID_3 = 0x00000003;
	
	/**
	 * Always 14 long from the constructor, so read, write and getDataSize agree on the size.
	 */
	short values[];

	public HeaderSignatureTable() {
		values = new short[14];
	}

	public short getShort(int n) {
		return values[n];
	}

	public void setDefaults() {
		values[0] = 0x6a62;
		values[1] = 0x6a62;
		values[2] = 0x5071;
		values[3] = 0x5071;
		values[13] = 0x0409;
	}

	/**
	 * Throws AssertionError before reading any value unless the stored count is 14.
	 */
	public void read(PoifsStream stream) throws IOException {
		int length = stream.getShort();
		if (length != 14) throw new AssertionError();
		for(int i=0;i<14;i++) {
			values[i] = stream.getShort();
		}
	}

	/**
	 * 2-byte count plus 14 two-byte values: 2 + 28 = 30 bytes.
	 */
	int getDataSize() {
		return values.length * 2 + 2;
	}

	void write(CompoundOutputStream stream) throws IOException {
		stream.writeShort((short) values.length);
		for(int i=0;i<values.length;i++) {
			stream.writeShort(values[i]);
		}
	}
}
