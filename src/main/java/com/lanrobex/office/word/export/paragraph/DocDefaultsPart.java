/*
 * Writes the docDefaults element with an rPrDefault child followed by a pPrDefault child, and
 * fills each one from a default property set of the stylesheet.
 */
package com.lanrobex.office.word.export.paragraph;

import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.xml.XmlWriter;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.export.docx.WordContext;

import java.io.IOException;

public class DocDefaultsPart extends PartBase {

	public DocDefaultsPart(WordContext context) {
		super("docDefaults".getBytes(), context);
	}

	@Override
	public void writeChildren(XmlWriter wr) throws IOException, UnexpectedElementException {
		PropertySet rPrDefault = context.getDocument().getStyleSheet().getDefaultTableProps();
		byte[] rPrDefaultBytes = "rPrDefault".getBytes();
		// Each wrapper element is always written; when its property set is null or empty it is
		// left without content.
		wr.writeOpenTag(rPrDefaultBytes);
		// The writer passed in must be a WordprocessingWriter, or this cast throws a
		// ClassCastException.
		if (rPrDefault != null && !rPrDefault.isEmpty()) {
			((WordprocessingWriter) wr).writeParagraphFrame(rPrDefault);
		}
		wr.writeEndTag(rPrDefaultBytes);

		PropertySet pPrDefault = context.getDocument().getStyleSheet().getDefaultParagraphProps();
		byte[] pPrDefaultBytes = "pPrDefault".getBytes();
		wr.writeOpenTag(pPrDefaultBytes);
		if (pPrDefault != null && !pPrDefault.isEmpty()) {
			((WordprocessingWriter) wr).writeRunProps(pPrDefault);
		}
		wr.writeEndTag(pPrDefaultBytes);
	}
}
