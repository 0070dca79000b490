package com.lanrobex.office.error;

/**
 * The document is encrypted in a way this reader does not handle.
 */
public class UnsupportedEncryptionException extends DocumentException {
	private static final long serialVersionUID = 1L;
}
