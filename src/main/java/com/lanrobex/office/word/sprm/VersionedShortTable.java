/*
 * Holds shorts that are either read as a signed short count plus that many values, or created
 * zero-filled with a length chosen by WordVersion. write emits them in the same count-plus-values
 * layout. setDefaults sets only the first slot.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.compound.CompoundOutputStream;
import com.lanrobex.office.word.binaryio.PoifsStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * A length-prefixed table of short values whose size depends on the Word
 * version.
 */
public class VersionedShortTable implements Serializable {
	private static final long serialVersionUID = -2677000239337637813L;

	public VersionedShortTable(PoifsStream stream) throws IOException {
		// A negative stored count makes new short[] throw NegativeArraySizeException.
		short length = stream.getShort();
		values = new short[length];
		for (int i = 0; i < length; i++) {
			values[i] = stream.getShort();
		}
	}

	public VersionedShortTable(WordVersion version) {
		// word97 gets no slots, word2000 and word2003 get two, and word2007 gets eight; any other
		// version leaves values null.
		if (version == WordVersion.word97) {
			values = new short[0];
		} else if (version == WordVersion.word2000) {
			values = new short[2];
		} else if (version == WordVersion.word2003) {
			values = new short[2];
		} else if (version == WordVersion.word2007) {
			values = new short[8];
		}
	}

	/**
	 * @return the length
	 */
	public int getLength() {
		return values.length;
	}

	public short getShort(int i) {
		return values[i];
	}

	short[] values;

	/**
	 * Needs at least one slot, so on a word97 table it throws ArrayIndexOutOfBoundsException.
	 */
	public void setDefaults() {
		values[0] = 0x010c;
	}

	public void setShort(int i, short v) {
		values[i] = v;
	}

	void write(CompoundOutputStream stream) throws IOException {
		stream.writeShort((short) values.length);
		for(int i=0;i<values.length;i++) {
			stream.writeShort(values[i]);
		}
	}
}
