package com.lanrobex.office.model;

/**
 * A relationship names no target part.
 */
public class MissingTargetException extends Exception {
	private static final long serialVersionUID = 1L;
}
