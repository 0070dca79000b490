package com.lanrobex.api;

/**
 * The host's listener, handed to the operator and the view. The view casts it to
 * CommentListener, HyperlinkListener or NoteListener when it has something to report, so the
 * host implements all three.
 */
public interface ViewListener {
}
