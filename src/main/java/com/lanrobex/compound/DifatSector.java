/*
 * A 512-byte DIFAT block lists FAT sector numbers as 4-byte little-endian ints from its front and
 * keeps its last 4 bytes as the link to the next DIFAT block. That leaves room for 127 numbers
 * before remainingBytes reaches zero.
 */
package com.lanrobex.compound;

import java.io.IOException;
import java.io.RandomAccessFile;

public class DifatSector extends Sector {
	protected DifatSector(long offset, RandomAccessFile file, byte [] buffer) throws IOException {
		super(offset, file, buffer);
	}
	/**
	 * Each number is written at offset + usedBytes, so the numbers land in the order of the calls.
	 */
	protected void appendInt(int value, byte[] buffer) throws IOException {
		LittleEndian.writeInt(buffer, 0, value);
		file.seek(offset + usedBytes);
		file.write(buffer, 0, 4);
		usedBytes += 4;
	}

	// the last 4 bytes hold the index of the next DIFAT sector
	@Override
	protected int remainingBytes() {
		return BLOCK_SIZE - usedBytes - 4;
	}
	
	@Override
	protected void initialize(byte[] buffer) throws IOException {
		LittleEndian.fillUnused(buffer);
		// -2 marks the end of the chain
		LittleEndian.writeInt(buffer, BLOCK_SIZE - 4, OleFile.END_OF_CHAIN);
		file.seek(offset);
		file.write(buffer);
	}
	
	/**
	 * Overwrites only the last 4 bytes, turning the end-of-chain marker into a link to the block
	 * at nextBlock.
	 */
	protected void writeNext(int nextBlock, byte[] buffer)  throws IOException {
		LittleEndian.writeInt(buffer, 0, nextBlock);
		file.seek(offset + BLOCK_SIZE - 4);
		file.write(buffer, 0, 4);
	}
}
