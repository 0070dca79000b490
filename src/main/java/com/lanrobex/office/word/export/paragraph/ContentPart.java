/*
 * Writes a given text stream as the content of a part: the constructor points both the table
 * source and the cell writer at the stream, with character offsets starting at cpStart, and
 * writeChildren covers the stream from 0 to its full length.
 */
package com.lanrobex.office.word.export.paragraph;

import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.xml.XmlWriter;
import com.lanrobex.office.word.chars.DocumentModel;
import com.lanrobex.office.word.export.docx.WordContext;

import java.io.IOException;

public class ContentPart extends TableWriter {
	public ContentPart(WordContext context, byte[] stableParentId, DocumentModel textStream, int cpStart) {
		super(context, stableParentId);
		this.tableInfo = textStream;
		cellWriter.setDocument(textStream);
		cellWriter.setBaseOffset(cpStart);
	}

	@Override
	public void writeChildren(XmlWriter wr) throws IOException, UnexpectedElementException {
		writeTable(wr, 0, tableInfo.getLength());
	}
}
