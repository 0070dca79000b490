/*
 * Wraps an optional ListLevel with an 8-byte header: a start value, a flags byte and three
 * reserved bytes. The flags byte packs the level index in its low four bits, bit 0x10 marking an
 * explicit start value and bit 0x20 marking that a ListLevel follows. Reading, writing and sizing
 * key off these bits: the stream constructor reads a ListLevel only when bit 0x20 is set, write
 * emits it under the same test, and toSprms adds property 901 only when bit 0x10 is set.
 */
package com.lanrobex.office.word.sprm;

import android.util.SparseIntArray;

import com.lanrobex.compound.CompoundOutputStream;
import com.lanrobex.office.word.binaryio.ConversionSink;
import com.lanrobex.office.word.binaryio.PoifsStream;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.PropertyBuilder;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.styles.StyleSheet;
import org.apache.poi.util.BitField;
import org.apache.poi.util.BitFieldFactory;

import java.io.IOException;
import java.util.Arrays;

public class ListLevelEntry {
	static final boolean DEBUG = false;
	private static final int HEADER_SIZE = 4 + 1 + 3; // (Bytes: startAt, flags, reserved)
	int startAt;
	private byte flags;
	byte reserved[] = new byte[3];
	ListLevel level;
	private static BitField levelPresentMask = BitFieldFactory.getInstance(0x20);
	private static BitField startAtMask = BitFieldFactory.getInstance(0x10);
	private static BitField levelIndexMask = BitFieldFactory.getInstance(0xf);

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null) {
			ListLevelEntry l = (ListLevelEntry) o;
			result= (this.level == null ? l.level == null : this.level.equals(l.level)) && l.startAt == this.startAt && l.flags == this.flags
					&& Arrays.equals(l.reserved, this.reserved);
		}
		return result;
	}
	
	
	public ListLevelEntry(int levelIndex, PropertySet props, SparseIntArray rsidTable, StyleSheet styles) {
		// A null property set leaves flags 0, so the entry reports index 0, no level and no
		// explicit start, and writes only its header.
		if (props == null) {
			startAt = 1;
			return;
		} else {
			IntProperty startAtValue = (IntProperty) props.getProperty(901);
			if (startAtValue == null) {
				startAt = 1;
			} else {
				startAt = (startAtValue).getValue();
				// The explicit-start bit is set only when property 901 is present; the default of
				// 1 leaves it clear.
				flags = startAtMask.setByteBoolean(flags, true);
			}
			flags = (byte) levelIndexMask.setValue(flags, levelIndex);

			flags = levelPresentMask.setByteBoolean(flags, true);
			// The nested level reads its own start value from property 900, separate from the 901
			// value held here.
			level = new ListLevel(levelIndex, props, rsidTable, styles);

		}
	}

	public ListLevel getLevel() {
		return level;
	}


	public int getLevelIndex() {
		return levelIndexMask.getValue(flags);
	}


	public PropertyBuilder toSprms(ConversionSink s) throws IOException {
		PropertyBuilder builder = null;
		// Callers get null when no level is held.
		if (level == null) {
			return builder;
		} else {
			builder = level.toSprms(s);
			if (startAtMask.getValue(flags) != 0)
				builder.putProperty(901, IntProperty.of(startAt));
			return builder;
		}
	}


	public int getSize() {
		int result;
		if (level != null) {
			result = HEADER_SIZE + level.getSize();
		} else {
			result = HEADER_SIZE;
		}
		return result;
	}

	public boolean hasLevel() {
		return levelPresentMask.getValue(flags) != 0;
	}

	public boolean hasStartAt() {
		return startAtMask.getValue(flags) != 0;
	}

	public ListLevelEntry(PoifsStream is) throws IOException {
		startAt = is.getInt();
		flags = is.getByte();
		is.read(reserved);
		// The level record follows directly after the 8 header bytes.
		if (levelPresentMask.getValue(flags) > 0) {
			level = new ListLevel(is);
		}

	}

	/**
	 * Write the data contained in this object out, including children.
	 */
	public int write(CompoundOutputStream cos) throws IOException {
		cos.writeInt(startAt);
		cos.writeByte(flags);
		cos.write(reserved);
		// 4 + 1 + 3 = 8 header bytes.
		int bytesWriten = 4 + 1 + reserved.length;
		if (levelPresentMask.getValue(flags) > 0) {
			// A set presence bit with no level object would leave the record without its level, so
			// it is rejected with an AssertionError.
			if (level == null)
				throw new AssertionError();
			bytesWriten += level.write(cos);
		}
		return bytesWriten;
	}

}
