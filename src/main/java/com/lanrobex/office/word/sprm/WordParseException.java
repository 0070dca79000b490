/*
 * Adds no fields or logic to BaseRecord: one constructor builds an empty record, and the other
 * passes the stream and WordVersion to BaseRecord's constructor.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.office.word.binaryio.PoifsStream;

import java.io.IOException;

public class WordParseException extends BaseRecord {

	/**
	 * Serial ID
	 */
	private static final long serialVersionUID = -1448134619649786768L;
	
	public WordParseException() throws IOException { }

	public WordParseException(PoifsStream stream,WordVersion version) throws IOException {
		super(stream,version);
	}
}
