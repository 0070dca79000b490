/*
 * Stand-in for an error of the compound-file reader.
 */
package com.lanrobex.sdk.view.word.poifs;

import java.io.IOException;

public class PoifsException extends IOException {
	private static final long serialVersionUID = 1L;

	public PoifsException(String message) {
		super(message);
	}
}
