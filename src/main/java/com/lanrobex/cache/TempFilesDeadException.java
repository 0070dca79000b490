package com.lanrobex.cache;

/**
 * Thrown when files are opened through a TempFilesManager after kill().
 */
public class TempFilesDeadException extends CacheCanceledException {
	private static final long serialVersionUID = 1L;

	public TempFilesDeadException(String message) {
		super(message);
	}
}
