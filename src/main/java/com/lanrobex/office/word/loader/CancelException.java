package com.lanrobex.office.word.loader;

/**
 * The user canceled the load, as by giving no password.
 */
public class CancelException extends Exception {
	private static final long serialVersionUID = 1L;
}
