package com.lanrobex.office.word.layout.box;

/**
 * An offset or a height that the current layout does not reach.
 */
public class LayoutException extends Exception {
	private static final long serialVersionUID = 1L;

	public LayoutException(String message) {
		super(message);
	}
}
