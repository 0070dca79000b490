/*
 * Stand-in for an entry of a compound file (a stream or a storage).
 */
package com.lanrobex.sdk.view.word.poifs.filesystem;

public interface j {
	String getName();

	/** True for a storage (directory). */
	boolean Hy();
}
