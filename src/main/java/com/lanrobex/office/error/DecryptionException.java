package com.lanrobex.office.error;

/**
 * The encrypted document could not be decrypted.
 */
public class DecryptionException extends DocumentException {
	private static final long serialVersionUID = 1L;
}
