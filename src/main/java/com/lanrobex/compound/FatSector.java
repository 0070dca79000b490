/*
 * One 512-byte FAT block covering the block indices from firstIndex up to, but not including,
 * endIndex, at 4 bytes per entry. appendEntry fills the entries in order. setEntry and getEntry
 * address one entry by block index and do nothing for indices outside the range.
 */
package com.lanrobex.compound;

import java.io.IOException;
import java.io.RandomAccessFile;

public class FatSector extends Sector {
	public static final int ENTRIES_PER_SECTOR = 128;

	protected long firstIndex = -1;

	protected long endIndex = -1;

	protected FatSector(long startOffset, long offset, RandomAccessFile file, byte [] buffer) throws IOException {
		super(offset, file, buffer);
		firstIndex = startOffset;
		endIndex = startOffset + ENTRIES_PER_SECTOR;
	}

	/**
	 * Assumes entries arrive in block order, because the write position comes from usedBytes and
	 * not from a block index.
	 */
	protected void appendEntry(int nextBlock, byte [] buffer) throws IOException {
		LittleEndian.writeInt(buffer, 0, nextBlock);
		file.seek(offset + usedBytes);
		file.write(buffer, 0, 4);
		usedBytes += 4;
	}

	protected void setEntry(int blockPos, int nextBloc, byte [] buffer) throws IOException {
		long blockPosLong = blockPos;

		if ((blockPosLong >= firstIndex) && (blockPosLong < endIndex)) {
			LittleEndian.writeInt(buffer, 0, nextBloc);

			// For example, block 130 in a sector starting at 128 is written at byte 8.
			long curPos = (blockPosLong - firstIndex) * 4;

			file.seek(curPos + offset);

			file.write(buffer, 0, 4);
		}
	}

	// returns -2 (end of chain) for blocks not covered by this sector
	protected int getEntry(int blockPos, byte[] buffer) throws IOException {
		int value = -2;
		long blockPosLong = blockPos;

		
		if ((blockPosLong >= firstIndex) && (blockPosLong < endIndex)) {
			long curPos = (blockPosLong - firstIndex) * 4 ;
			file.seek(curPos + super.offset);
			file.read(buffer, 0, 4);
			value = ((((buffer[3] & 0xFF) << 8) | (buffer[2] & 0xFF)) << 8 | (buffer[1] & 0xFF)) << 8 | (buffer[0] & 0xFF);
		}
		return value;
	}
}
