/*
 * Records a run of inserted text as start and length, extended as later inserts at its end are
 * merged. redo cuts that range from the tree and keeps the splice cutRange returns; undo puts the
 * cut pieces back through that splice's redo.
 */
package com.lanrobex.office.word.history;

import com.lanrobex.office.undo.Command;

public class TextTreeInsertion extends Command {

    private static final long serialVersionUID = -6268324483646209656L;

    public TextTreeInsertion(TextTree tree, int offset, int length) {
        this.tree = tree;
        start = offset;
        this.length = length;
    }

    /**
     * True when offset is the run's end, e.g. start 5 and length 3 end at 8.
     */
    public boolean endsAt(int offset) {
        return start + length == offset;
    }

    @Override
    public void clear() {
        if (pendingSplice != null)
            pendingSplice.clear();
        pendingSplice = null;
        tree = null;
    }

    public void extend(int i) {
        length += i;
    }

    @Override
    public void undo() {
        if (pendingSplice != null)
            pendingSplice.redo();
    }

    @Override
    public void redo() {
        if (tree != null)
            pendingSplice = tree.cutRange(start, length);
    }

    int length;
    TextTree tree;
    TextTreeSplice pendingSplice;
    int start;
}
