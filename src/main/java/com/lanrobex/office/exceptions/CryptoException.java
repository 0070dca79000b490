package com.lanrobex.office.exceptions;

/**
 * A cryptographic step failed (a missing algorithm, a short header).
 */
public class CryptoException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
