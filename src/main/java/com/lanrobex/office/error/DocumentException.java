package com.lanrobex.office.error;

/**
 * A document could not be read or written.
 */
public class DocumentException extends Exception {
	private static final long serialVersionUID = 1L;
}
