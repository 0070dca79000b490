package com.lanrobex.office.exceptions;

/**
 * The encryption data of the file is damaged; unchecked, like the other crypto errors here.
 */
public class CorruptedFileException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
