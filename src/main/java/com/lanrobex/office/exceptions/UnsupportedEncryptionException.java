package com.lanrobex.office.exceptions;

/**
 * The file is encrypted in a way this code does not handle.
 */
public class UnsupportedEncryptionException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
