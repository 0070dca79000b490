/*
 * Undoable step that changes no data itself: redo and undo both just report the range of length
 * characters from start as changed to the editor.
 */
package com.lanrobex.office.word.history;

import com.lanrobex.office.undo.Command;

public class RangeRemoveAction extends Command {
	protected RangeRemoveAction(EditableStory editor, int startIndex,
			int length) {
		this.editor = editor;
		this.start = startIndex;
		this.length = length;
	}

	@Override
	public void clear() {
		editor = null;
	}

	@Override
	public void redo() {
		editor.notifyRangeChanged(start, length);
	}

	@Override
	public void undo() {
		redo();
	}

	private static final long serialVersionUID = 2516032940722442788L;

	private EditableStory editor;
	private int start;
	private int length;
}
