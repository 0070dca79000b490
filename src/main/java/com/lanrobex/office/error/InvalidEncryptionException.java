package com.lanrobex.office.error;

import java.io.IOException;

/**
 * The encryption data of the document is malformed or of an unknown kind.
 */
public class InvalidEncryptionException extends IOException {
	private static final long serialVersionUID = 1L;
}
