package com.lanrobex.office.error;

/**
 * The encryption could not be set up or run.
 */
public class EncryptionException extends DocumentException {
	private static final long serialVersionUID = 1L;
}
