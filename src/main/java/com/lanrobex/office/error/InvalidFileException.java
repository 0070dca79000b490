package com.lanrobex.office.error;

/**
 * The file is not a document of the kind its reader expects.
 */
public class InvalidFileException extends DocumentException {
	private static final long serialVersionUID = 1L;
}
