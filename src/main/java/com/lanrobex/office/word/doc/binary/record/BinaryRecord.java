package com.lanrobex.office.word.doc.binary.record;

import com.lanrobex.office.word.binaryio.BinaryReader;
import com.lanrobex.util2.ByteArrayBuilder;

import java.io.IOException;

/**
 * A three-byte width record: the kind of width (a byte) and the width (a short), as a table
 * cell's width is written in a row definition.
 */
public class BinaryRecord {
	protected short type;
	protected short value;

	public BinaryRecord() {
	}

	public BinaryRecord(BinaryReader reader) throws IOException {
		type = reader.getUnsignedByte();
		value = reader.getShort();
	}

	public void setType(short type) {
		this.type = type;
	}

	public void setValue(short value) {
		this.value = value;
	}

	public short getType() {
		return type;
	}

	public short getValue() {
		return value;
	}

	public void writeTo(ByteArrayBuilder buffer) {
		buffer.writeByte((byte) type);
		buffer.writeShort(value);
	}

	/** Back to no width. */
	public void reset() {
		type = 0;
		value = 0;
	}
}
