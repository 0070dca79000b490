package com.lanrobex.office.word.chars;

import java.io.Serializable;

/**
 * The view of a story, handed back the selection state saved with an edit when it is undone or
 * redone.
 */
public interface Scrollable {
	void restoreSelectionState(Serializable state);

	default void onRetrieved(Serializable state) {
		restoreSelectionState(state);
	}
}
