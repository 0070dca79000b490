package com.lanrobex.office.word.sprm;

import com.lanrobex.office.word.binaryio.PoifsStream;
import com.lanrobex.office.word.doc.binaryio.records.VersionedRecord;
import com.lanrobex.office.word.doc.binaryio.records.types.WordVersion;

import java.io.IOException;

public class WordParseException extends VersionedRecord {

	/**
	 * Serial ID
	 */
	private static final long serialVersionUID = -1448134619649786768L;
	
	/**
	 * Creates a record without reading any stream.
	 */
	public WordParseException() throws IOException { }

	/**
	 * VersionedRecord reads the fields for the given version.
	 */
	public WordParseException(PoifsStream stream,WordVersion version) throws IOException {
		super(stream,version);
	}
}
