/*
 * Stand-in for an error of the compound-file reader.
 */
package com.lanrobex.sdk.view.word.poifs;

import java.io.IOException;

public class a_2 extends IOException {
	private static final long serialVersionUID = 1L;

	public a_2(String message) {
		super(message);
	}
}
