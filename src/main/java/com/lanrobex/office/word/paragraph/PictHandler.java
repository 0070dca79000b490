/*
 * Captures a picture element as raw data and files it under a shape id in a NoteContainer.
 * startElement clears the id and installs the reader's ParseListener on the XML handler. shape
 * children go to a ShapeElement, and the id arrives through onImageId. finishElement removes the
 * listener, builds an UnknownData of type PICT from two reader positions, and adds it to the
 * container.
 */
package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.model.TaggedElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.word.props.UnknownData;
import com.lanrobex.office.word.io.docx.PartType;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PictHandler extends TaggedElement implements ImageDataElement.ImageIdListener {
	protected WeakReference<XmlHandler.ParseListener> reader;
	protected String shapeId;
	protected WeakReference<NoteContainer> noteContainer;
	protected ShapeElement shapeHandler;

	/**
	 * The weak references and the shape parser are set only when a listener is given, and the
	 * container only when both arguments are. startElement and finishElement dereference reader
	 * and the container.
	 */
	public PictHandler(NoteContainer noteContainer, XmlHandler.ParseListener listener) {
		super("pict");
		if (listener != null) {
			this.reader = new WeakReference<XmlHandler.ParseListener>(listener);
			if (noteContainer != null) {
				this.noteContainer = new WeakReference<NoteContainer>(
						noteContainer);
			}
			shapeHandler = new ShapeElement(this);

		}
	}

	@Override
	public void onChildElement(XmlHandler handler, String fullName,
			Attributes attributes) throws SAXException {
		// Only shape, matched under the prefix of the namespace registered as id -5, is parsed.
		// Every other child is skipped whole.
		String localName = stripPrefix(fullName,
				handler.findNamespaceById(-5));
		if (localName.compareTo("shape") == 0) {
			startChild(shapeHandler, handler, fullName, attributes);
		} else {
			handler.skipElementContent();
		}
	}

	@Override
	protected void finishElement(XmlHandler handler)
			throws UnexpectedElementException {
		super.finishElement(handler);
		handler.removeListener();
		try {
			// startPos is the reader's total length cast to int, and the recorded length is the
			// current position minus that value.
			int end = reader.get().getCurrentPosition();
			int startPos = (int) reader.get().getTotalLength();
			UnknownData data = new UnknownData(PartType.PICT, startPos,
					end - startPos);
			// shapeId is whatever onImageId last reported since startElement, or null when nothing
			// was reported for this element.
			noteContainer.get().addShapeData(shapeId, data);
		} catch (IOException e) {
			throw new UnexpectedElementException(e);
		}

	}

	@Override
	public void onImageId(String shapeId) {
		this.shapeId = shapeId;
	}

	@Override
	public void startElement(String fullName, Attributes attributes,
			XmlHandler handler) throws UnexpectedElementException {
		super.startElement(fullName, attributes, handler);
		shapeId = null;
		try {
			// An IOException from installing the listener, like one from reading the positions, is
			// rethrown wrapped in UnexpectedElementException.
			handler.setListener(reader.get());
		} catch (IOException e) {
			throw new UnexpectedElementException(e);
		}
	}
}
