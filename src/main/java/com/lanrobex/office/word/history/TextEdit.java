/*
 * Undoable text insertion. startEdit inserts the text into the story's text store, keeps the
 * store's own command, and moves every position tree and style map past the insertion point. redo
 * repeats both steps and undo reverses them. startEdit must run first, since redo and undo use the
 * recorded story, offset and length.
 */
package com.lanrobex.office.word.history;

import com.lanrobex.office.undo.Command;

public class TextEdit extends Command {

	private static final long serialVersionUID = -2682947544218273528L;
	int offset;
	int length;
	EditableStory doc;
	Command inner;
	boolean extendBackward;

	public void startEdit(int offset, CharSequence newText, boolean extendBackward, EditableStory doc) {
		this.doc = doc;
		this.inner = doc.textStore.insert(offset, newText, null);
		this.offset = offset;
		this.length = newText.length();
		this.extendBackward = extendBackward;
		shiftAfterInsert();
	}

	@Override
	public void clear() {
		doc = null;
		inner = null;
	}

	@Override
	public void redo() {
		inner.redo();
		shiftAfterInsert();
	}

	private void shiftAfterInsert() {
		int offset2 = offset;
		int length2 = length;
		EditableStory doc2 = doc;

		doc2.paragraphTree.shiftValues(offset2, length2);
		doc2.sectionTree.shiftValues(offset2, length2);

		// When extendBackward is set and a character precedes the offset, span positions are
		// shifted from one character earlier. The table tree is always shifted starting one past
		// the offset.
		if (extendBackward && offset2 > 0) {
			doc2.spanTree.shiftValues(offset2 - 1, length2);
		} else
			doc2.spanTree.shiftValues(offset2, length2);
		doc2.tableTree.shiftValues(offset2 + 1, length2);

		doc2.paragraphStyles.insertGap(offset2, length2);
		doc2.namedStyles.insertGap(offset2, length2);
		doc2.tableStyles.insertGap(offset2, length2);

		doc2.notifyAttributeChanged(offset2, length2);
	}

	@Override
	public void undo() {
		inner.undo();
		int offset2 = offset;
		int length2 = length;
		EditableStory doc2 = doc;

		// Removes exactly the ranges that shiftAfterInsert opened, with the same one-back and
		// one-forward adjustments, before the style maps close their gaps.
		doc2.paragraphTree.removeRange(offset2, offset2 + length2);
		doc2.sectionTree.removeRange(offset2, offset2 + length2);
		if (extendBackward && offset2 > 0)
			doc2.spanTree.removeRange(offset2 - 1, offset2 - 1 + length2);
		else
			doc2.spanTree.removeRange(offset2, offset2 + length2);
		doc2.tableTree.removeRange(offset2 + 1, offset2 + 1 + length2);

		doc2.paragraphStyles.shiftRange(offset2, length2);
		doc2.namedStyles.shiftRange(offset2, length2);
		doc2.tableStyles.shiftRange(offset2, length2);

		doc.notifyRangeUpdated(offset, length);
	}
}
