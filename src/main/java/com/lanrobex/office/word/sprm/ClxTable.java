/*
 * Reads a complex-format block: it skips every leading record tagged 1, then requires tag 2 and
 * hands the rest of the stream to PlexTable as the piece table.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.office.word.binaryio.ConversionAbortException;
import com.lanrobex.office.word.binaryio.PoifsStream;
import com.lanrobex.office.word.binaryio.BinaryReader.SeekOrigin;

import java.io.IOException;

public class ClxTable {
	
	private static final byte CLX_PRC_TYPE = (byte) 1;
	private static final byte CLX_PCDT_TYPE = (byte) 2;
	

	/**
	 * Empty when built by the no-argument constructor; otherwise parsed from the bytes after the
	 * tag-2 byte.
	 */
	protected PlexTable pieceTable;
	
	public ClxTable() {
		pieceTable = new PlexTable();
	}

	public ClxTable(PoifsStream stream) throws ConversionAbortException, IOException {
		byte fileId = stream.getByte();
		// Each tag-1 record is a signed short size followed by that many bytes, skipped with a
		// relative seek. Any final tag other than 2 aborts the conversion.
		while(fileId==CLX_PRC_TYPE) {
			short s = stream.getShort();
			stream.seek(SeekOrigin.current, s);
			fileId = stream.getByte();
		}
		if (fileId != CLX_PCDT_TYPE) throw new ConversionAbortException("The text piece table is corrupted");
		pieceTable = new PlexTable(stream);
	}

	/**
	 * @return the pieceTable
	 */
	public PlexTable getPieceTable() {
		return pieceTable;
	}

	public void writePieceTable(PoifsStream tableStream, PoifsStream t) throws IOException {
		t.putByte(CLX_PCDT_TYPE);
	}

}
