/*
 * A 512-byte block at a fixed file offset, filled from front to back, with usedBytes holding the
 * fill. The buffer constructor writes the whole block through initialize, which subclasses
 * override. file and offset are set before that call, so the overrides can use them.
 */
package com.lanrobex.compound;

import java.io.IOException;
import java.io.RandomAccessFile;

public class Sector {

	public static final int BLOCK_SIZE = 512;

	protected long offset;

	protected RandomAccessFile file;

	protected int usedBytes;

	protected Sector(long offset, RandomAccessFile file) {
		this.file = file;
		this.offset = offset;
		usedBytes = 0;
	}

	protected Sector(long offset, RandomAccessFile file, byte [] buffer) throws IOException {
		this.file = file;
		this.offset = offset;
		usedBytes = 0;

		initialize(buffer);
	}

	/**
	 * Writes at most 512 bytes of data and pads the rest with 0xFF. For example, len 100 writes
	 * 100 bytes and then 412 bytes of padding.
	 */
	protected Sector(long offset, RandomAccessFile file, byte [] buffer, 
			byte[] data, int position,
			int len) throws IOException {
		this.file = file;
		this.offset = offset;
		if (len > BLOCK_SIZE) {
			len = BLOCK_SIZE;
		}
		usedBytes = write(data, position, len);
		
		if (len < BLOCK_SIZE) {
			LittleEndian.fillUnused(buffer);
			file.seek(offset + usedBytes);
			file.write(buffer, 0, (BLOCK_SIZE - len));
		}
	}

	protected int remainingBytes() {
		return BLOCK_SIZE - usedBytes;
	}

	/**
	 * Returns the fill count inside the block, not the block's file offset.
	 */
	protected int getOffset() {
		return usedBytes;
	}

	protected void initialize(byte [] buffer) throws IOException {
		LittleEndian.fillUnused(buffer);
		file.seek(this.offset);
		file.write(buffer);
	}
	
	protected void setUsedBytes(int value) {
		usedBytes = value;
	}
	
	/**
	 * Clamps len to the space left, drops any excess and returns the count actually written.
	 */
	protected int write(byte[] data, int position, int len) throws IOException {
		int available = remainingBytes();
		if (available < len) {
			len = available;
		}
		file.seek(offset + usedBytes);
		file.write(data, position, len);
		usedBytes += len;
		return len;
	}
}
