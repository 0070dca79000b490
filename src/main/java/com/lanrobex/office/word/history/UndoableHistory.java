/*
 * Bundles one undoable edit as a set of optional parts, each bound to one tree or style map of the
 * owning EditableStory. apply and revert visit the same parts in the same order: the four tree
 * actions, then the base command, then the three snapshots. A null part is skipped, so a command
 * may hold any subset. clear releases each part and nulls it.
 */
package com.lanrobex.office.word.history;

import com.lanrobex.office.undo.Command;

public class UndoableHistory extends Command {
	private static final long serialVersionUID = 2307880521353723730L;

	Command baseState;
	
	/**
	 * The snapshots go to style maps whose names differ from theirs: deleteChanges goes to
	 * paragraphStyles and insertChanges to namedStyles.
	 */
	IntervalMap.Snapshot insertChanges;
	IntervalMap.Snapshot deleteChanges;
	IntervalMap.Snapshot tableChanges;

	/**
	 * apply and revert match the actions to trees regardless of name: charUndo to spanTree,
	 * piecesUndo to paragraphTree, paraUndo to sectionTree and sectionUndo to tableTree.
	 */
	PrependAction piecesUndo;
	SimpleRangeAction paraUndo;
	SingleNodeAction charUndo;
	TableIndentAdjuster sectionUndo;

	EditableStory model;
	
	UndoableHistory(EditableStory owner) {
		this.model = owner;
	}
	
	@Override
	public void clear() {
		if (charUndo != null) {
			charUndo.clear();
			charUndo = null;
		}
		if (piecesUndo != null) {
			piecesUndo.clear();
			piecesUndo = null;
		}
		if (paraUndo != null) {
			paraUndo.clear();
			paraUndo = null;
		}

		if (baseState != null) {
			baseState.clear();
			baseState = null;
		}

		if (sectionUndo != null) {
			sectionUndo.clear();
			sectionUndo = null;
		}
		
		if (deleteChanges != null) {
			deleteChanges.clear();
			deleteChanges = null;
		}

		if (insertChanges != null) {
			insertChanges.clear();
			insertChanges = null;
		}
		
		if (tableChanges != null) {
			tableChanges.clear();
			tableChanges = null;
		}
	}

	/**
	 * Apply the change to the document
	 */
	@Override
	public void apply() {
		EditableStory target = this.model;
		if (charUndo != null) {
			charUndo.applyTo(target.spanTree);
		}
		
		if (piecesUndo != null) {
			piecesUndo.applyTo(target.paragraphTree);
		}
		
		if (paraUndo != null) {
			paraUndo.applyTo(target.sectionTree);
		}
		if (sectionUndo != null) {
			sectionUndo.applyTo(target.tableTree);
		}
		
		if (baseState != null) {
			baseState.apply();
		}
		if (deleteChanges != null) {
			deleteChanges.reapply(target.paragraphStyles);
		}
		if (insertChanges != null) {
			insertChanges.reapply(target.namedStyles);
		}

		if (tableChanges != null) {
			tableChanges.reapply(target.tableStyles);
		}
	}

	/**
	 * Remove this command state from the document
	 */
	@Override
	public void revert() {
		EditableStory target = this.model;
		// Revert runs in the same order as apply, not in reverse.
		if (charUndo != null) {
			charUndo.revertTo(target.spanTree);
		}
		
		if (piecesUndo != null) {
			piecesUndo.revertTo(target.paragraphTree);
		}

		if (paraUndo != null) {
			paraUndo.revertTo(target.sectionTree);
		}
		if (sectionUndo != null) {
			sectionUndo.revertTo(target.tableTree);
		}

		if (baseState != null) {
			baseState.revert();
		}
		
		if (deleteChanges != null) {
			deleteChanges.restore(target.paragraphStyles);
		}
		if (insertChanges != null) {
			insertChanges.restore(target.namedStyles);
		}
		if (tableChanges != null) {
			tableChanges.restore(target.tableStyles);
		}
	}
}
