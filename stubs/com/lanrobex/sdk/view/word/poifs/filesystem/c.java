/*
 * Stand-in for a storage entry of a compound file.
 */
package com.lanrobex.sdk.view.word.poifs.filesystem;

import java.util.Iterator;

public interface c extends j {
	/** The entries of this storage, each a {@link j}. */
	Iterator<j> Hu();
}
