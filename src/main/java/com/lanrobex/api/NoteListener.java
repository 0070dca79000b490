package com.lanrobex.api;

import android.util.SparseArray;

/**
 * Gets the text of a note, keyed 1 for a footnote and 2 for an endnote.
 */
public interface NoteListener extends ViewListener {
	void getNote(SparseArray<String> note);
}
