package com.lanrobex.sdk.view.word.poifs.filesystem;

/**
 * Stand-in for an entry of a compound file (a stream or a storage).
 */
public interface j {
	String getName();

	/** True for a storage (directory). */
	boolean Hy();
}
