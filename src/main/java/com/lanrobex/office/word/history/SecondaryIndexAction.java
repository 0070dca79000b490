/*
 * Undoable insertion of one saved node into the editor's section tree at a fixed position; redo
 * puts it and undo removes it, each then reporting the range from just after the previous section
 * node to just after the next as changed.
 */
package com.lanrobex.office.word.history;

import com.lanrobex.office.undo.Command;

public class SecondaryIndexAction extends Command {
    private static final long serialVersionUID = 1803267873565952904L;

    IndexedPropertyList savedNode;
    EditableStory editor;
    int position;

    @Override
    public void clear() {
        editor = null;
        savedNode = null;
    }

    @Override
    public void redo() {
        int addedStart = editor.sectionTree.previousIndexOf(position) + 1;
        int addedEnd =editor.sectionTree.nextIndexOf(position) + 1;
        editor.sectionTree.put(savedNode, position);
        editor.notifyRangeChanged(addedStart, addedEnd - addedStart);
    }

    @Override
    public void undo() {
        editor.sectionTree.removeRange(position, position+1); 
        int addedStart = editor.sectionTree.previousIndexOf(position) + 1;
        int addedEnd =editor.sectionTree.nextIndexOf(position) + 1;
        editor.notifyRangeChanged(addedStart, addedEnd - addedStart);
    }

}
