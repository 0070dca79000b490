/*
 * Reads a 512-byte sector of run boundaries and property groups, then walks it with a cursor.
 * loadSector takes the run count from the last byte, the boundary positions from the start and one
 * offset byte per 13-byte entry. seek moves the cursor to the run holding a file position.
 * readCurrent and writeCurrent then decode the property group the cursor selects through a
 * SprmProcessor, into a ParaRun or onto a PropertyStack. loadSector must run first, since it sets
 * maxIndex and cursor.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.office.util.ByteUtil;
import com.lanrobex.office.word.binaryio.ByteArrayStream;
import com.lanrobex.office.word.binaryio.ConversionAbortException;
import com.lanrobex.office.word.binaryio.ConversionSink;
import com.lanrobex.office.word.binaryio.PoifsStream;
import com.lanrobex.office.word.binaryio.PropertyStack;
import com.lanrobex.util2.IntArrays;

import java.io.IOException;

public class FormatPageSector extends Block {
	/**
	 * Up to 30 boundaries, one more than the 29 offsets, so each run lies between two neighbouring
	 * positions.
	 */
	int[] positions;
	short[] offsets;
	PoifsStream reader;
	int cursor;
	int sectorLimit;
	SprmProcessor propertyReader;
	ByteArrayStream bitStream;
	int maxIndex;

	public FormatPageSector(ConversionSink sink, PoifsStream reader) {
		positions = new int[30];
		offsets = new short[29];
		bitStream = new ByteArrayStream();
		propertyReader = new SprmProcessor(sink);
		this.reader = reader;
	}

	public int getFirstPosition() {
		return positions[0];
	}

	public int getLastPosition() {
		return positions[maxIndex];
	}

	public int getCurrentPosition() {
		if (cursor > maxIndex)
			throw new AssertionError();
		return positions[cursor];
	}

	public ParaRun readCurrent() throws IOException {
		if ((cursor - 1) > maxIndex)
			throw new AssertionError();
		// Stored offsets count two-byte words, so doubling gives the byte offset into data; entry
		// cursor - 2 is the one used.
		short offset = (short) (offsets[cursor - 2] * 2);
		return readProperties(offset);
	}

	public void writeCurrent(PropertyStack stack) throws IOException {
		if ((cursor - 1) > maxIndex)
			throw new AssertionError();
		short offset = (short) (offsets[cursor - 2] * 2);
		writeProperties(offset, stack);
	}

	@Override
	public void loadSector(PoifsStream reader, int index) throws IOException {
		super.loadSector(reader, index);
		maxIndex = ByteUtil.readUnsignedByteAt(data, 511);
		// A count of zero or above 29 would overrun the fixed arrays, so conversion is aborted.
		if ((maxIndex <= 0) || (maxIndex > 29))
			throw new ConversionAbortException();
		for (int i = 0; i < maxIndex + 1; i++) {
			int position = ByteUtil.readIntAtOffset(data, i * 4);
			positions[i] = position;
		}
		int baseOffset = (maxIndex + 1) * 4;
		for (int i = 0; i < maxIndex; i++) {
			int offset = ByteUtil.readUnsignedByteAt(data, baseOffset + i
					* 13);
			offsets[i] = (short) offset;
		}
		cursor = 1;
	}

	private ParaRun readProperties(short offset) throws IOException {
		if (offset == 0)
			return null;
		// A nonzero first byte gives the length as word0 * 2 - 1 bytes after it, e.g. 3 means 5
		// bytes; a zero first byte means the next byte holds the length in words, e.g. 2 means 4
		// bytes from offset + 2.
		short word0 = (short) (0xFF & data[offset]);
		short word1;
		if (word0 != 0) {
			bitStream.setData(data, offset + 1, word0 * 2 - 1);
		} else {
			word1 = (short) (0xFF & data[offset + 1]);
			bitStream.setData(data, offset + 2, word1 * 2);
		}
		ParaRun paraRun = propertyReader
				.readGrpprlInto(bitStream, reader);
		return paraRun;
	}

	private void writeProperties(short offset, PropertyStack props)
			throws IOException {
		if (offset == 0)
			return;
		short word0 = (short) (0xFF & data[offset]);
		short word1;
		if (word0 != 0) {
			bitStream.setData(data, offset + 1, word0 * 2 - 1);
		} else {
			word1 = (short) (0xFF & data[offset + 1]);
			bitStream.setData(data, offset + 2, word1 * 2);
		}
		propertyReader.applyStyleRecord(bitStream, reader, props);
	}

	public void seek(int fc) {
		if (fc < positions[cursor] && fc >= positions[cursor - 1]) {
			// fc already lies in the current run
		} else {
			int index = IntArrays.binarySearch(positions, fc, 0, maxIndex);
			// On an exact hit the cursor goes one past the match, so positions[cursor - 1] equals
			// fc; otherwise it takes the returned index.
			if (positions[index] != fc) {
				cursor = index;
			} else {
				cursor = index + 1;
			}
		}
	}

}
