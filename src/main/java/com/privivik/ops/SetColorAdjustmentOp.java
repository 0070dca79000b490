/*
 * Reads twelve short values from the little-endian stream, in order, into val0 to val11; it
 * defines no apply of its own.
 */
package com.privivik.ops;

import java.io.IOException;

public class SetColorAdjustmentOp extends DrawOp {
	int val0;
	int val1;
	int val2;
	int val3;
	int val4;
	int val5;
	int val6;
	int val7;
	int val8;
	int val9;
	int val10;
	int val11;

	/**
	 * The stream must already sit at the first value. A failed read throws IOException, and no
	 * object is made.
	 */
	public SetColorAdjustmentOp(LittleEndianInputStream dis) throws IOException {
		super();
		val0 = dis.readShort();
		val1 = dis.readShort();
		val2 = dis.readShort();
		val3 = dis.readShort();
		val4 = dis.readShort();
		val5 = dis.readShort();
		val6 = dis.readShort();
		val7 = dis.readShort();
		val8 = dis.readShort();
		val9 = dis.readShort();
		val10 = dis.readShort();
		val11 = dis.readShort();
	}
}
