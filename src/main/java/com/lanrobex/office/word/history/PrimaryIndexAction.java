/*
 * Undoable insertion of one saved node into the editor's paragraph tree at a fixed position; its
 * fields are assigned directly, as no constructor takes them.
 */
package com.lanrobex.office.word.history;

import com.lanrobex.office.undo.Command;

public class PrimaryIndexAction extends Command {
    private static final long serialVersionUID = -7110967096917100725L;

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
        // The changed span runs from just after the previous node to just after the next, e.g.
        // nodes at 9 and 20 give start 10 and length 11.
        int addedStart = editor.paragraphTree.previousIndexOf(position) + 1;
        int addedEnd =editor.paragraphTree.nextIndexOf(position) + 1;
        editor.paragraphTree.put(savedNode, position);
        editor.notifyRangeChanged(addedStart, addedEnd - addedStart);
    }

    @Override
    public void undo() {
        editor.paragraphTree.removeRange(position, position+1);   
        int addedStart = editor.paragraphTree.previousIndexOf(position) + 1;
        int addedEnd =editor.paragraphTree.nextIndexOf(position) + 1;
        editor.notifyRangeChanged(addedStart, addedEnd - addedStart);
    }

}
