package com.lanrobex.office.model;

/**
 * Hears a parse go: each element read, and the bytes read of the whole.
 */
public interface ProgressListener {
	void onElement();

	void onProgress(long read, long total);
}
