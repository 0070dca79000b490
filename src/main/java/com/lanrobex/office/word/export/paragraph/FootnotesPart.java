/*
 * Adapts the shared paragraph sequence writer to footnotes: it names the footnotes root and the
 * footnote element, reads the document's footnote store, and routes list kinds to the context's
 * footnote variant.
 */
package com.lanrobex.office.word.export.paragraph;

import com.lanrobex.office.word.chars.NoteStore;
import com.lanrobex.office.word.export.docx.ElementNames;
import com.lanrobex.office.word.export.docx.WordContext;

public class FootnotesPart extends ParagraphSequenceWriter {
	public FootnotesPart(WordContext context) {
		super(context, "footnotes".getBytes(), ElementNames.FOOTNOTE);
	}

	@Override
	protected NoteStore getParagraphs() {
		return context.getDocument().getFootnotes();
	}

	@Override
	protected void writeListKind(int list, int level) {
		context.writeFootnoteListKind(list, level);
	}
}
