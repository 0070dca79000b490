/*
 * Turns a section property set into a stream of sprms, the reverse of SectionSprmReader. Each
 * known property number is written under its sprm code through the BaseSprmWriter helpers, and
 * absent properties are skipped. serialize clears the shared buffer, fills it and returns that
 * same builder, so the next call replaces its contents.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.Size;
import com.lanrobex.office.word.props.ValueSet;
import com.lanrobex.util2.ByteArrayBuilder;

public class SprmEncoder extends BaseSprmWriter {

	static final boolean DEBUG = false;

	/**
	 * Same table as SectionSprmReader.opToValueMap: stored byte i corresponds to codeOrder[i].
	 */
	public static final byte[] codeOrder = { 2, 1, 0, 3, 4 };

	protected void writeSprms(PropertySet sectionProperties) {
		if (sectionProperties == null)
			return;

		writeDirection(sectionProperties);

		writeShortSprm(sectionProperties, 303, 0xb01f);
		writeShortSprm(sectionProperties, 302, 0xb020);

		IntProperty tp = (IntProperty) sectionProperties.getProperty(301);
		if (tp != null) {
			// Mirrors the reader, which turns a stored 2 back into 1 and anything else into 0.
			writeByteValue(0x301D, (byte) (tp.getValue() != 0 ? 0x02 : 0x01));
		}

		writeShortSprm(sectionProperties, 310, 0xb017);
		writeShortSprm(sectionProperties, 309, 0xb018);

		writeShortSprm(sectionProperties, 306, 0xb021);
		writeShortSprm(sectionProperties, 307, 0xb022);

		writeShortSprm(sectionProperties, 304, 0x9023);
		writeShortSprm(sectionProperties, 305, 0x9024);

		writeShortSprm(sectionProperties, 308, 0xb025);

		IntProperty columnCount = (IntProperty) sectionProperties
				.getProperty(312);
		if (columnCount != null) {
			if (columnCount.getValue() <= 0)
				throw new AssertionError();
			// Stored as count minus one, so 3 columns go out as 2; a count of zero or below trips
			// the assertion.
			writeWord(0x500B, columnCount.getValue() - 1);
		}

		writeBool(sectionProperties, 318, 0x3005);
		writeBool(sectionProperties, 314, 0x3019);

		writeShortSprm(sectionProperties, 313, 0x900c);
		
		ValueSet columnWidths = (ValueSet) sectionProperties
				.getProperty(317);
		if (columnWidths != null) {
			int n = columnWidths.size();
			// Each column slot becomes up to two sprms that carry its index as a byte. The width
			// is skipped when it is -1 and the height when it is 0, the same values the reader
			// pads missing slots with.
			for (short i = 0; i < n; ++i) {
				Size width = (Size) columnWidths.getItem(i);

				int w = width.getWidth();
				if (w != -1)
					writeByteAndShort(0xf203, i, w);

				int h = width.getHeight();
				if (h != 0)
					writeByteAndShort(0xf204, i, h);
			}
		}

		writeBool(sectionProperties, 325, 0x300A);
		writeIntSprm(sectionProperties, 311, 0x7044);
	}

	public ByteArrayBuilder serialize(PropertySet sectionProperties) {
		buffer.reset();
		writeSprms(sectionProperties);
		return buffer;
	}

	private void writeDirection(PropertySet sectionProperties) {
		IntProperty direction = ((IntProperty) sectionProperties
				.getProperty(300));
		if (direction == null)
			return;

		// Narrowed to a byte before the swap; 1, 3 and 4 pass through unchanged, matching the
		// reader's map.
		byte directionStored = (byte) direction.getValue();

		// values 0 and 2 are stored swapped
		switch (directionStored) {
		case 2:
			directionStored = 0;
			break;
		case 0:
			directionStored = 2;
			break;
		default:
			break;

		}
		writeByteValue(0x3009, directionStored);
	}
}
