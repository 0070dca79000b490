/*
 * Undoable command that appends one property set to the document's shared objects list on redo and
 * removes the list's last entry on undo.
 */
package com.lanrobex.office.word.history;

import com.lanrobex.office.undo.Command;
import com.lanrobex.office.word.props.PropertySet;

public class AddStyleAction extends Command {

	public AddStyleAction(EditableStory editor, PropertySet properties) {
		if(editor != null && properties != null) {
			this.editor = editor;
			this.properties = properties;
		}
	}

	@Override
	public void clear(){
		editor = null;
		properties = null;
	}

	@Override
	public void redo() {
		WordJournal document = editor.getDocument();
		document.objects.add(properties);
	}

	@Override
	public void undo() {
		WordJournal document = editor.getDocument();
		// Undo pops the tail entry, so it is this action's set only while nothing else was
		// appended after its redo.
		int position = document.objects.size();
		document.objects.remove(position-1);
	}

	private static final long serialVersionUID = 6839803791282668557L;

	private EditableStory editor;
	private PropertySet properties;
}
