/*
 * Holds three ints written as one 12-byte record in order: the constructor's value, then offset,
 * then length; writeTo returns that fixed size.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.compound.CompoundOutputStream;

import java.io.IOException;

public class TripleRecord {
	public TripleRecord(int kind) {
		count = kind;
	}

	int offset;
	int length;
	int count;

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int writeTo(CompoundOutputStream cos) throws IOException {
		cos.writeInt(count);
		cos.writeInt(offset);
		cos.writeInt(length);
		return 12;
	}
}
