package com.lanrobex.office.word.chars;

import com.lanrobex.office.word.props.PropertySet;

/**
 * A story made of parts (footnotes, endnotes, headers, comments), each readable on its own.
 */
public interface NoteStore {
	int getSubDocumentCount();

	DocumentModel getSubDocument(int index);

	PropertySet getSubDocumentProperties(int index);

	default DocumentModel getNote(int index) {
		return getSubDocument(index);
	}

	default PropertySet getNoteProperties(int index) {
		return getSubDocumentProperties(index);
	}
}
