/*
 * Command that carries a serializable payload for its owner: undo does nothing, redo passes the
 * payload to the owner's observer when one is set, and clear drops both references.
 */
package com.lanrobex.office.word.history;

import com.lanrobex.office.undo.Command;

import java.io.Serializable;

public class SerializableEdit extends Command {

    private static final long serialVersionUID = 7196804472362405458L;

    @Override
    public void undo() {
    }

    @Override
    public void redo() {
        if (owner.observer != null) {
            owner.observer.onRetrieved(payload);
        }
    }

    @Override
    public void clear() {
        payload = null;
        owner = null;
    }

    EditableStory owner;
    Serializable payload;
}
