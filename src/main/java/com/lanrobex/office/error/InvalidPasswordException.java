package com.lanrobex.office.error;

/**
 * The password does not open the document.
 */
public class InvalidPasswordException extends DocumentException {
	private static final long serialVersionUID = 1L;
}
