package com.lanrobex.office.model;

/**
 * The user canceled the parse of a document part.
 */
public class OperationCanceledException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public OperationCanceledException() {
		super();
	}
}
