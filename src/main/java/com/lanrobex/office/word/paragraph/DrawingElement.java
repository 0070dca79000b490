/*
 * Hands the raw content of a drawing element to the document sink while it is parsed, then records
 * where that content went as a DRAWING item. On entry, the sink becomes the handler's listener and
 * receives the start tag. On end, the listener is removed and the sink gets the end tag. The span
 * between the sink's total length and its current position then becomes a TypedItem added to the
 * sink.
 */
package com.lanrobex.office.word.paragraph;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.lanrobex.office.model.TaggedElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.word.io.docx.DocumentSink;
import com.lanrobex.office.word.io.docx.PartType;
import com.lanrobex.office.word.props.TypedItem;

public class DrawingElement extends TaggedElement {
	
	protected WeakReference<DocumentSink> host;

	public DrawingElement(DocumentSink host) {
		super("drawing");
		
		if (host != null) {
			this.host = new WeakReference<DocumentSink>(host);
		}
	}
	
	@Override
	public void onEnd(XmlHandler handler, String localName) throws SAXException {
		super.onEnd(handler, localName);

		XmlHandler.ParseListener l = this.host.get();

		try {
			handler.removeListener();
			l.onEndElement(localName);
			try {
				int endPos, startPos;

				endPos = l.getCurrentPosition();
				// The item starts at the total length and its length is the current position minus
				// that. For example, a total of 100 and a position of 160 give an item at 100 with
				// length 60.
				startPos = (int) l.getTotalLength();

				TypedItem item = new TypedItem(PartType.DRAWING,
						startPos, endPos-startPos);

				this.host.get().addItem(item);
			} catch (IOException e) {
				throw new UnexpectedElementException(e);
			}
		} catch (IOException e) {
			throw new UnexpectedElementException(e);
		}
	}

	@Override
	public void onStartElement(XmlHandler doc, String lName, Attributes atts) throws SAXException {
		// Child elements are not parsed here; their content is skipped.
		doc.skipElementContent();
	}
	
	@Override
	public void onEnter(String lName, Attributes atts, XmlHandler doc) throws UnexpectedElementException {
		super.onEnter(lName, atts, doc);
		
		XmlHandler.ParseListener l = this.host.get();

		// the drawing content is passed on to the listener as it is read
		try {
			doc.setListener(l);
			l.onStartElement(lName, atts);
		} catch (IOException e) {
			throw new UnexpectedElementException(e);
		}
	}

}
