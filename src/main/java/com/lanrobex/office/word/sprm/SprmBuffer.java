/*
 * Packs encoded sprm payloads into the Block's byte array as length-prefixed records. It remembers
 * each record's start offset and sprm id so they can later be added to a PropertyTable as absolute
 * offsets.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.collections.IntArray;
import com.lanrobex.office.util.ByteUtil;
import com.lanrobex.util2.ByteArrayBuilder;

public class SprmBuffer extends Block {
	int usedBytes;
	IntArray offsets = new IntArray(), sprmIds = new IntArray();

	/**
	 * Callers must check canFit first; the stored offset points at the 2-byte length prefix, not
	 * the payload.
	 */
	public void addSprm(int sprmId, ByteArrayBuilder sprmValue) {
		if (!canFit(sprmValue.getLength())) {
			throw new AssertionError();
		}

		int offs = usedBytes;
		ByteUtil.writeShortAt(data, usedBytes, (short) sprmValue.getLength());
		usedBytes += 2;

		System.arraycopy(sprmValue.getBuffer(), 0, data, usedBytes, sprmValue.getLength());
		usedBytes += sprmValue.getLength();

		offsets.add(offs);
		sprmIds.add(sprmId);
	}

	public boolean canFit(int length) {
		// The 2 covers the length prefix: with 500 bytes used, a 10-byte payload fits exactly at
		// 512, but an 11-byte one does not.
		return length + usedBytes + 2 <= 512;
	}

	public boolean isEmpty() {
		return usedBytes == 0;
	}

	@Override
	public void reset() {
		super.reset();
		usedBytes = 0;
		offsets.removeAll();
		sprmIds.removeAll();
	}

	/**
	 * Adds absBaseOffset to each buffer-relative offset; for example, offset 14 with base 1024
	 * becomes 1038.
	 */
	public void appendTo(PropertyTable table, int absBaseOffset) {
		if (sprmIds.size() != offsets.size())
			throw new AssertionError();

		for (int i = 0; i < offsets.size(); ++i) {
			table.append(sprmIds.get(i), offsets.get(i) + absBaseOffset);
		}
	}
}
