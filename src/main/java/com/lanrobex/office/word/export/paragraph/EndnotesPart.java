/*
 * Adapts the shared paragraph sequence writer to endnotes: it names the endnotes root and the
 * endnote element, reads the document's endnote store, and routes list kinds to the context's
 * endnote variant.
 */
package com.lanrobex.office.word.export.paragraph;

import com.lanrobex.office.word.chars.NoteStore;
import com.lanrobex.office.word.export.docx.ElementNames;
import com.lanrobex.office.word.export.docx.WordContext;

public class EndnotesPart extends ParagraphSequenceWriter {
	public EndnotesPart(WordContext context) {
		super(context, "endnotes".getBytes(), ElementNames.ENDNOTE);
	}

	@Override
	protected NoteStore getParagraphs() {
		return context.getDocument().getEndnotes();
	}

	@Override
	protected void writeListKind(int list, int level) {
		context.writeEndnoteListKind(list, level);
	}
}
