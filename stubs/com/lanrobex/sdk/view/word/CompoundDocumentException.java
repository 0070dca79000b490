/*
 * Stand-in for an error of the compound-document reader.
 */
package com.lanrobex.sdk.view.word;

import java.io.IOException;

public class CompoundDocumentException extends IOException {
	private static final long serialVersionUID = 1L;

	public CompoundDocumentException(String message) {
		super(message);
	}
}
