/*
 * Records the story version at creation and, when cleared, truncates every registered
 * IndexedPropertyList back to that version before running the inherited clear.
 */
package com.lanrobex.office.word.history;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A index into a specific range of an
 * {@link com.lanrobex.office.word.history.EditableStory}.
 * 
 *
 */
public class RunIndex extends RangeRemoveAction {

	private static final long serialVersionUID = -4448951522230195812L;

	private int index;

	private ArrayList runs;

	protected RunIndex(EditableStory story, int start, int end) {
		super(story, start, end);
		runs = new ArrayList();
		index = story.getVersion();
	}

	void addRun(IndexedPropertyList run) {
		runs.add(run);
	}

	@Override
	public void clear() {
		final int version = this.index;
		for (Iterator iterator = runs.iterator(); iterator.hasNext();) {
			IndexedPropertyList run = (IndexedPropertyList) iterator.next();
			// Drops each run's layers from the recorded version onward; the list of runs is
			// emptied afterwards.
			run.clear(version);
		}
		runs.clear();
		super.clear();
	}

}
