/*
 * Holds one 512-byte sector buffer with its sector index and byte offset, the offset being 512
 * times the index; subclasses fill it from a PoifsStream or zero it for writing.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.office.word.binaryio.BinaryReader.SeekOrigin;
import com.lanrobex.office.word.binaryio.PoifsStream;

import java.io.IOException;
import java.util.Arrays;

public class Block {

	public Block(int i) {
		index = i;
		offset = 512 * i;
	}

	protected Block() {
		index = 0;
		offset = 0;
	}

	public int getOffset() {
		return offset;
	}

	protected void loadSector(PoifsStream reader, int index) throws IOException {
		offset = 512 * index;
		reader.seek(SeekOrigin.begin, offset);
		// size keeps the count the read returned, not the fixed sector length.
		size = reader.read(data);
		this.index = index;
	}

	public void reset() {
		Arrays.fill(data, 0, SECTOR_SIZE, (byte) 0);
		size = SECTOR_SIZE;
	}

	public static final int SECTOR_SIZE = 512;
	public byte[] data = new byte[SECTOR_SIZE];
	public int index = -1;
	public int offset = -1;
	public int size = 512;

}
