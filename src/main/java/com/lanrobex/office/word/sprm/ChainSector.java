/*
 * Builds a sector of up to 20 added ints from byte 0, then count-1 bytes of 0xFD, then a fixed
 * trailer ending in count-1.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.office.util.ByteUtil;

public class ChainSector extends Block {
	int[] values;
	int count;

	public ChainSector() {
		values = new int[20];
	}

	public void add(int sectorIndex) {
		if (count >= 20) {
			throw new AssertionError();
		}
		values[count++] = sectorIndex;
	}

	/**
	 * Needs at least two adds; with three, the ints fill bytes 0-11, 0xFD fills bytes 12-13 and
	 * byte 511 becomes 2.
	 */
	public void finish() {
		if (count < 2) {
			throw new AssertionError();
		}
		for (int i = 0; i < count; i++) {
			ByteUtil.writeIntAt(data, i * 4, values[i]);
		}
		for (int i = 0; i < count - 1; i++) {
			data[count * 4 + i] = (byte) 0xFD;
		}

		data[511] = (byte) (count - 1);
		data[510] = 1;
		data[509] = 1;
		data[508] = 0;
		data[507] = 4;
		data[506] = 4;
	}
}
