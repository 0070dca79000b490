package com.lanrobex.office.word.binaryio;

import java.io.IOException;

/**
 * The file is damaged or holds something the reader does not handle.
 */
public class ConversionAbortException extends IOException {
	private static final long serialVersionUID = 1L;

	public ConversionAbortException() {
		super();
	}

	public ConversionAbortException(String message) {
		super(message);
	}
}
