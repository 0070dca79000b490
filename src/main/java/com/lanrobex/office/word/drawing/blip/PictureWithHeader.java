/*
 * Wraps a BinaryRecord with no added state, either empty or read through the BinaryRecord
 * constructor from a BinaryReader.
 */
package com.lanrobex.office.word.drawing.blip;

import com.lanrobex.office.word.binaryio.BinaryReader;
import com.lanrobex.office.word.doc.binary.record.BinaryRecord;

import java.io.IOException;

public class PictureWithHeader extends BinaryRecord {
	public PictureWithHeader() {
	}

	public PictureWithHeader(BinaryReader reader) throws IOException {
		super(reader);
	}
}
