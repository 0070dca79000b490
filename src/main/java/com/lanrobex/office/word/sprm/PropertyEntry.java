/*
 * Holds one 12-byte record made of a short, an int, a short and an int. It is read from a stream
 * or written to one in the order kind, value, flags, extra, and only the int value can be read
 * back through a getter.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.compound.CompoundOutputStream;
import com.lanrobex.office.word.binaryio.PoifsStream;

import java.io.IOException;

public class PropertyEntry {

	int value;
	short kind;
	short flags;
	int extra;

	/**
	 * Wraps a new int value and fills the other three fields with fixed defaults, so a written
	 * record only varies in its value.
	 */
	public PropertyEntry(int value) {
		this.value = value;

		kind = 0x000B;
		flags = 0x0005;
		extra = -1;
	}

	public PropertyEntry(PoifsStream stream) throws IOException {
		kind = stream.getShort();
		value = stream.getInt();
		flags = stream.getShort();
		extra = stream.getInt();
	}

	public int getValue() {
		return value;
	}

	public int write(CompoundOutputStream writer) throws IOException {
		writer.writeShort(kind);
		writer.writeInt(value);
		writer.writeShort(flags);
		writer.writeInt(extra);

		return getSize();
	}

	public static int getSize() {
		return 2 + 4 + 2 + 4;
	}
}
