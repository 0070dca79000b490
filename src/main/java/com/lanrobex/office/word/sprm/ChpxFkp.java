/*
 * Parses one 512-byte page after Block.loadSector fills data. The entry count sits in the last
 * byte, then come entryCount+1 int FCs, then one byte per entry giving the word offset of its
 * property data. seekFc places a cursor on the run holding an FC, getCurrentFc reports that run's
 * end, and getRun decodes its sprms through CharacterSprmReader. loadSector must run first, and it
 * resets the cursor to 1.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.office.util.ByteUtil;
import com.lanrobex.office.word.binaryio.ByteArrayStream;
import com.lanrobex.office.word.binaryio.ConversionAbortException;
import com.lanrobex.office.word.binaryio.ConversionSink;
import com.lanrobex.office.word.binaryio.PoifsStream;
import com.lanrobex.office.word.styles.CharacterStyle;
import com.lanrobex.util2.IntArrays;

import java.io.IOException;

/**
 * A 512 byte page that maps FC ranges to the character properties stored in
 * the same page.
 */
public class ChpxFkp extends Block {
	/**
	 * FC boundaries: entry i spans offsets[i] up to offsets[i+1], so entryCount+1 slots are used,
	 * up to 102 for the 101-entry maximum.
	 */
	int[] offsets;
	int entryCount;
	int reserved;
	/**
	 * One-based cursor: the current run ends at offsets[currentIndex] and starts at
	 * offsets[currentIndex-1].
	 */
	int currentIndex;
	int freeOffset;
	int usedBytes;
	CharacterSprmReader chpxReader;
	/**
	 * Word offsets of each entry's property data within the page; 0 means the entry has no
	 * properties.
	 */
	short[] dataOffsets;
	ByteArrayStream sprmBuffer;

	public ChpxFkp(ConversionSink namespace) {
		super();
		offsets = new int[102];
		dataOffsets = new short[101];
		sprmBuffer = new ByteArrayStream();
		chpxReader = new CharacterSprmReader(namespace);
	}

	public int getStartFc() {
		return offsets[0];
	}

	public int getLastFc() {
		return offsets[entryCount];
	}

	public int getCurrentFc() {
		int counter = currentIndex;
		if (counter > entryCount)
			throw new AssertionError();
		return offsets[counter];
	}

	public ParagraphProperties getRun(CharacterStyle style) throws IOException {
		int counter = currentIndex-1;
		if (counter>entryCount)
			throw new AssertionError();
		// The stored byte counts two-byte words, so doubling gives the byte offset in the page;
		// for example, 200 becomes 400.
		short value = (short) (dataOffsets[counter-1]*2);
		return buildRun(value, style);
	}

	@Override
	public void loadSector(PoifsStream stream, int sector) throws IOException {
		super.loadSector(stream, sector);

		// the entry count is stored in the last byte of the page
		entryCount = ByteUtil.readUnsignedByteAt(data, 511);
		// Counts outside 1 to 101 abort the conversion; 101 is the size the arrays are built for.
		if (entryCount > 101 || entryCount <= 0) {
			throw new ConversionAbortException();
		}

		for (int counter = 0; counter < entryCount + 1; counter++) {
			offsets[counter] = ByteUtil.readIntAtOffset(data, counter * 4);
		}

		// The offset bytes start right after the FCs; for example, 3 entries put the first one at
		// (3+1)*4 = 16.
		int counter = (entryCount + 1) * 4;
		for (int offset = 0; offset < entryCount; offset++) {
			dataOffsets[offset] = (short) ByteUtil.readUnsignedByteAt(data, counter + offset);
		}

		currentIndex = 1;
	}

	private ParagraphProperties buildRun(short offset, CharacterStyle style) throws IOException {
		ParagraphProperties properties;

		// Offset 0 yields fresh default properties without touching the page.
		if (offset != 0) {
			if (offset < 0 || offset >= data.length) {
				throw new ConversionAbortException();
			}
			// The byte at the offset is the sprm length. The checks keep the slice inside the
			// page: offset 500 with length 20 aborts, since 500 + 1 + 20 = 521 exceeds 512.
			int b0 = data[offset];
			short sprmsLength = (short) (b0 & 0xff);
			if (offset + 1 + sprmsLength > data.length) {
				throw new ConversionAbortException();
			}
			sprmBuffer.setData(data,offset+1,sprmsLength);
			properties = chpxReader.parseCharacterProps(sprmBuffer, style);
		} else {
			properties = new ParagraphProperties();
		}

		return properties;
	}

	/**
	 * Fast path: while fc stays within [offsets[currentIndex-1], offsets[currentIndex]), the
	 * cursor stays put.
	 */
	public void seekFc(int fc) {
		if (fc < offsets[currentIndex]) {
			if (fc>=offsets[currentIndex - 1])
				return;
		}
		
		// When fc equals a boundary exactly, the cursor moves one past it, so the run that begins
		// at fc is chosen.
		int binarySearch = IntArrays.binarySearch(offsets, fc, 0, entryCount);
		if (offsets[binarySearch] != fc) {
			currentIndex = binarySearch;
		} else {
			currentIndex = binarySearch+1;
		} 
	}

}
