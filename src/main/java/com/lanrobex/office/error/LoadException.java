package com.lanrobex.office.error;

/**
 * Loading the document failed.
 */
public class LoadException extends DocumentException {
	private static final long serialVersionUID = 1L;
}
