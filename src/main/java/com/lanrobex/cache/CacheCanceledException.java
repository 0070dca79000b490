package com.lanrobex.cache;

import java.io.IOException;

/**
 * The temp-file cache was shut down under a running job; loaders report it as a cancel.
 */
public class CacheCanceledException extends IOException {
	private static final long serialVersionUID = 1L;

	public CacheCanceledException(String message) {
		super(message);
	}
}
