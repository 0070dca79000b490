package com.lanrobex.office.word.chars;

/**
 * Hears how a load goes; the calls come from the loading thread.
 */
public interface LoadListener {
	/** The password of an encrypted file, or null to cancel. */
	String providePassword();

	boolean finished();

	void canceled();

	void finishedWithError(Throwable error);
}
