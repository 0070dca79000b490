package com.lanrobex.office.error;

/**
 * A character encoding the code relies on is not available.
 */
public class EncodingException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
