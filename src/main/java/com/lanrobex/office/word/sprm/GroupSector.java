/*
 * Packs property groups into a 512-byte sector for writing. Groups are laid down from byte 511
 * backwards, while finish writes the count, the positions and the halved offsets from the front.
 * canFit and add keep usedBytes as the bytes both regions need, so add must only be called after
 * canFit agrees.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.office.util.ByteUtil;
import com.lanrobex.util2.ByteArrayBuilder;

public class GroupSector extends Block {

	public void add(int startFc, int endFc, ByteArrayBuilder sprms) {
		if (canFit(sprms.getLength()) != true)
			throw new AssertionError();
		if (count == 0)
			positions[count] = startFc;
		positions[count + 1] = endFc;
		int grpprlLength = 1 + sprms.getLength();
		boolean hasOddLength;
		if ((grpprlLength & 1) != 0)
			hasOddLength = true;
		else
			hasOddLength = false;
		if (hasOddLength) {
			grpprlLength++;
		}
		// Groups are padded to an even length and placed on an even offset, because finish stores
		// offsets halved.
		freeOffset -= grpprlLength;
		if ((freeOffset & 1) != 0) {
			freeOffset--;
			usedBytes++;
		}

		offsets[count] = (short) freeOffset;
		// the free offset itself stays at the start of the new entry
		int dataOffset = freeOffset;
		// Even sprm lengths get a zero byte and a word count, e.g. 4 bytes become 0, 2; odd ones
		// get (length + 1) / 2, e.g. 5 becomes 3, matching the reader's word0 * 2 - 1.
		if (hasOddLength) {
			data[dataOffset] = 0;
			dataOffset++;
			data[dataOffset] = (byte) (sprms.getLength() / 2);
		} else {
			data[dataOffset] = (byte) ((sprms.getLength() + 1) / 2);
		}
		System.arraycopy(sprms.getBuffer(), 0, data, dataOffset + 1, sprms
				.getLength());
		count++;
		// Each entry also costs 4 bytes for its position and 13 for its offset entry.
		usedBytes += grpprlLength + 16 + 1;
	}

	public boolean canFit(int grpprlSize) {
		boolean result = false;
		int grpprlLength = 1 + grpprlSize;
		boolean hasOddLength;
		if ((grpprlLength & 1) != 0)
			hasOddLength = true;
		else
			hasOddLength = false;
		if (hasOddLength) {
			grpprlLength++;
		}
		int newFreeOffset = freeOffset - grpprlLength;
		if ((newFreeOffset & 1) != 0)
			hasOddLength = true;
		else
			hasOddLength = false;
		if (hasOddLength) {
			// The extra byte covers the alignment padding add will insert.
			result = (usedBytes + grpprlLength + 13 + 4 + 1) < 512;
		} else {
			result = (usedBytes + grpprlLength + 13 + 4) < 512;
		}
		return result;
	}

	public int getCount() {
		return count;
	}

	public int getPosition(int i) {
		if (i > count)
			throw new AssertionError();
		return positions[i];
	}

	protected void initialize() {
		freeOffset = 511;
		count = 0;
		// Five bytes cover the first position int and the count byte at 511.
		usedBytes = 5;
	}

	public boolean isEmpty() {
		return count == 0;
	}

	@Override
	public void reset() {
		super.reset();
		initialize();
	}

	public GroupSector() {
		positions = new int[30];
		offsets = new short[29];
		initialize();
	}

	public void finish() {
		if (count == 0)
			throw new AssertionError();
		data[511] = (byte) (0xFF & count);
		for (int i = 0; i < count + 1; i++) {
			ByteUtil.writeIntAt(data, i * 4, positions[i]);
		}
		int baseOffset = (count + 1) * 4;
		for (int i = 0; i < count; i++) {
			ByteUtil.writeByteAt(data, baseOffset + i * 13,
					(0xFF & (offsets[i] / 2)));
		}
	}

	public static int getCapacity() {
		return 488;
	}

	int count;
	short[] offsets;
	int freeOffset;
	int usedBytes;
	int[] positions;
}
