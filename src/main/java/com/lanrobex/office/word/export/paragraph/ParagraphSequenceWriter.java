/*
 * Writes each sub-document of a NoteStore as its own element, with its id, its optional type, and
 * its paragraphs and tables as children. Subclasses supply the store and receive a callback for
 * each typed element. For every sub-document, the cell writer and table info are pointed at it,
 * and a running offset is kept. That offset is the sum of the earlier sub-documents' lengths and
 * is passed on as the base offset.
 */
package com.lanrobex.office.word.export.paragraph;

import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.xml.XmlWriter;
import com.lanrobex.office.word.chars.DocumentModel;
import com.lanrobex.office.word.chars.NoteStore;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.export.docx.ElementNames;
import com.lanrobex.office.word.export.docx.WordContext;

import java.io.IOException;

/**
 * Writes sequences of paragraphs, each wrapped in the given tag.
 *
 */
public abstract class ParagraphSequenceWriter extends TableWriter {

	/**
	 * Element name used for both the start and end tag of each sub-document.
	 */
	protected byte[] closingTag;

	public ParagraphSequenceWriter(WordContext context, byte[] openingTag, byte[] closingTag) {
		super(context, openingTag);
		this.closingTag = closingTag;
	}
	
	@Override
	public void writeChildren(XmlWriter writer) throws IOException,
	 		UnexpectedElementException {
		NoteStore note = getParagraphs();
		
		int size = note.getSubDocumentCount();
		int pos = 0;
		for (int i = 0; i < size; i++) {
			PropertySet noteRefProps = note.getSubDocumentProperties(i);
			DocumentModel nextDoc = note.getSubDocument(i);
			
			cellWriter.setDocument(nextDoc);
			tableInfo = nextDoc;
			// The base offset is the total length of the sub-documents before this one; for
			// lengths 10 and 25 the offsets are 0 and 10.
			cellWriter.setBaseOffset(pos);

			writer.writeStartTag(closingTag);
			if (noteRefProps != null) {
				// Type codes 1 to 3 add a type attribute and tell the subclass the type and index;
				// other codes add nothing.
				IntProperty intp = (IntProperty) noteRefProps.getProperty(1500);
				if (intp != null) {
					switch (intp.getValue()) {
						case 1:
							writer.writeAttribute(ElementNames.TYPE, ElementNames.SEPARATOR);
							writeListKind(1, i);
							break;
						case 2:
							writer.writeAttribute(ElementNames.TYPE, ElementNames.CONTINUATION_SEPARATOR);
							writeListKind(2, i);
							break;
						case 3:
							writer.writeAttribute(ElementNames.TYPE, ElementNames.CONTINUATION_NOTICE);
							writeListKind(3, i);
					}
				}
			}
			// The id is the sub-document's position, and all attributes must come before
			// closeStartTag.
			writer.writeIntAttribute(ElementNames.ID, i);
			writer.closeStartTag();
			int sizedoc = nextDoc.getLength();
			
			// Writes the whole sub-document, from offset 0 to its length.
			writeTable(writer, 0, sizedoc);
			pos += sizedoc;

			writer.writeEndTag(closingTag);
		}
	}

	protected abstract void writeListKind(int documentnoteType, int index);

	/**
	 * @return the NoteStore that has the paragraphs to write.
	 */
	protected abstract NoteStore getParagraphs();

}
