package com.lanrobex.office.exceptions;

/**
 * The password check of the RC4 code failed.
 */
public class WrongPasswordException extends com.lanrobex.office.error.WrongPasswordException {
	private static final long serialVersionUID = 1L;
}
