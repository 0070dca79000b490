/*
 * Reads and writes fixed 30-byte records, each a name length, nine name chars, a family short, a
 * skipped 4-byte slot and an int key. readItem and writeItem override IndexedList as the
 * per-record hooks. Two linear lookups find a position, one by key in the inherited indices list
 * and one by the key inside each record.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.compound.CompoundOutputStream;
import com.lanrobex.office.word.binaryio.PoifsStream;
import com.lanrobex.office.word.binaryio.BinaryReader.SeekOrigin;

import java.io.IOException;

public class AnnotationRefTable extends IndexedList {

	public AnnotationRefTable() {
	}

	public AnnotationRefTable(PoifsStream stream, int dataSize) throws IOException {
		super(stream, dataSize);
	}
	
	/**
	 * Linear scan that returns the position of the first index equal to key, or -1 when none
	 * matches.
	 */
	public int indexOfKey(int key) {
		for(int i=0;i<indices.size();i++) {
			if (indices.get(i)==key) return i;
		}
		return -1;
	}
	
	/**
	 * Same scan over the records themselves; every item must be a FieldEntry, or the cast throws
	 * ClassCastException.
	 */
	public int indexOfEntryKey(int key) {
		for(int i=0;i<items.size();i++) {
			if (((FieldEntry) items.get(i)).key==key) return i;
		}
		return -1;
	}

	@Override
	protected int writeItem(CompoundOutputStream stream, Object data) throws IOException {
		FieldEntry name = (FieldEntry) data;
		return writeFontEntry(stream,name);
	}

	@Override
	protected Object readItem(PoifsStream stream) throws IOException {
		return readNamedEntry(stream);
	}

	/**
	 * Fixed record size, also returned by writeFontEntry as the count of bytes it wrote.
	 */
	@Override
	public int getDataSize() {
		return 30;
	}

	/**
	 * All nine chars are always consumed, so the stream stays aligned when the stored length is
	 * shorter. The length is clamped to 9, so length 4 keeps the first 4 chars and drops 5 padding
	 * chars, while any length above 9 keeps all 9.
	 */
	protected synchronized FieldEntry readNamedEntry(PoifsStream stream) throws IOException {
		FieldEntry entry = new FieldEntry();
		char[] fontName = new char[9];
		int length = stream.getUnsignedShort();
		int count = Math.min(length,9);
		for(int i=0;i<9;i++)
			fontName[i] = stream.getChar();
		entry.fontName = new String(fontName, 0,count);
		entry.family = stream.getUnsignedShort();
		// Skips the 4 bytes that writeFontEntry fills with two zero shorts.
		stream.seek(SeekOrigin.current, 4L);
		entry.key = stream.getInt();
		return entry;
	}

	protected synchronized int writeFontEntry(CompoundOutputStream stream, FieldEntry entry) throws IOException {
		// A name longer than 9 chars is cut to 9, matching the clamp on read; a shorter name is
		// padded with NUL chars.
		stream.writeUnsignedShort(Math.min(entry.fontName.length(),9));
		for(int i=0;i<9;i++) {
			if (i>=entry.fontName.length()) {
				stream.writeChar('\0');
			} else {
				stream.writeChar(entry.fontName.charAt(i));
			}
		}
		// The family short and two zero shorts fill the family slot and the 4 bytes that the reader skips,
		// keeping the record at 30 bytes.
		stream.writeUnsignedShort(entry.family);
		stream.writeUnsignedShort(0);
		stream.writeUnsignedShort(0);
		stream.writeInt(entry.key);

		return getDataSize();
	}

}
