package com.lanrobex.office.word.binaryio;

import java.io.IOException;

/**
 * A read ran past the end of the data.
 */
public class EndOfDataException extends IOException {
	private static final long serialVersionUID = 1L;

	public EndOfDataException() {
		super();
	}

	public EndOfDataException(String message) {
		super(message);
	}
}
