package com.lanrobex.office.error;

/**
 * The password given does not match the one the document was encrypted with.
 */
public class WrongPasswordException extends InvalidPasswordException {
	private static final long serialVersionUID = 1L;
}
