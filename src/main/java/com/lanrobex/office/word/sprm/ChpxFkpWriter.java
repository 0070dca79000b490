package com.lanrobex.office.word.sprm;

import org.apache.poi.util.LittleEndian;
import com.lanrobex.util2.ByteArrayBuilder;

/**
 * Builds one page in memory. FCs and offset bytes fill from the front, and property data fills
 * downward from byte 510, because byte 511 is kept for the count. finish() writes the header that
 * ChpxFkp reads back.
 */
public class ChpxFkpWriter extends Block {

	static final boolean DEBUG = false;

	int[] offsets;
	short[] dataOffsets;
	int entryCount;
	int usedBytes;
	int totalDataSize;
	int freeOffset;

	public ChpxFkpWriter() {
		super();
		offsets = new int[102];
		dataOffsets = new short[101];
		resetState();
	}

	public void addEntry(int firstFc, int lastFc, ByteArrayBuilder sprmsBuffer) {
		if (!canFit(sprmsBuffer.getLength()))
			throw new AssertionError();

		// Only the first entry sets the starting FC. After that, each entry begins where the
		// previous one ended, and firstFc is ignored.
		if (entryCount == 0) {
			offsets[entryCount] = firstFc;
		}
		offsets[entryCount + 1] = lastFc;
		if (sprmsBuffer.getLength() <= 0) {
			dataOffsets[entryCount] = 0;
		} else {
			// Each entry's data is one length byte followed by its sprm bytes, placed below the
			// earlier data.
			freeOffset -= (sprmsBuffer.getLength() + 1);
			totalDataSize += (sprmsBuffer.getLength() + 1);

			// property data starts on an even offset
			if ((freeOffset & 1) != 0) {
				freeOffset--;
				usedBytes++;
				totalDataSize++;
			}

			// finish() stores this value halved, so it has to be even, e.g. 400 is stored as 200.
			dataOffsets[entryCount] = (short) freeOffset;
			data[freeOffset] = (byte) (sprmsBuffer.getLength());
			System.arraycopy(sprmsBuffer.getBuffer(), 0, data, freeOffset + 1, sprmsBuffer.getLength());
			usedBytes += sprmsBuffer.getLength() + 1;
		}

		entryCount++;
		// Each entry uses 4 bytes for its end FC and 1 offset byte.
		usedBytes += 5;

		// The header (5 bytes per entry plus 5) and the data including padding must add up to
		// usedBytes and stay below 512.
		if (((5 * entryCount) + 5 + totalDataSize) != usedBytes)
			throw new AssertionError();
		if (((5 * entryCount) + 5 + totalDataSize) >= 512) {
			throw new AssertionError();
		}
	}

	public boolean canFit(int dataSize) {
		boolean result;

		if (dataSize != 0) {
			// This predicts the padding byte that addEntry will add, so canFit and addEntry agree
			// on the size.
			if ((freeOffset - (dataSize + 1) & 1) == 0)
				result = usedBytes + 5 + (dataSize + 1) < 512;
			else
				result = usedBytes + 5 + (dataSize + 1) + 1 < 512;
		} else {
			result = usedBytes + 5 < 512;
		}
		return result;
	}

	public int getCount() {
		return entryCount;
	}

	public int getFcAt(int number) {
		if (number > entryCount)
			throw new AssertionError();
		return offsets[number];
	}

	protected void resetState() {
		freeOffset = 512 - 1;
		entryCount = 0;
		usedBytes = 5; // we use four bytes for the FC offset, and there is a
						// trailing FC offset, hence (0+1)*4 + 1.
		totalDataSize = 0;
	}

	public boolean isEmpty() {
		return entryCount == 0;
	}

	@Override
	public void reset() {
		super.reset();
		resetState();
	}

	public void finish() {
		if (entryCount == 0)
			throw new AssertionError();

		data[512 - 1] = (byte) (entryCount & 255);
		for (int i = 0; i < entryCount + 1; i++) {
			LittleEndian.putInt(data, 4 * i, offsets[i]);
		}

		int position = 4 * (entryCount + 1);
		for (int i = 0; i < entryCount; i++) {
			LittleEndian.putByte(data, position + 1 * i, (dataOffsets[i] / 2) & 255);
		}
	}
}
