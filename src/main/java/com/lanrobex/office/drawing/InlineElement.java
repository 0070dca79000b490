/*
 * Parses a DrawingML inline element like Anchor does, but without position, wrap or hidden data.
 * ExtentElement, DocPrElement and GraphicElement call back into this object while parsing.
 * endElement then passes the collected image id, size and docPr id to an optional InlineListener.
 */
package com.lanrobex.office.drawing;

import com.lanrobex.office.model.ContainerElement;
import com.lanrobex.office.model.ElementMatcher;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.drawingml.GraphicDataElement;
import com.lanrobex.office.drawingml.GraphicElement;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public class InlineElement extends ContainerElement implements
		GraphicDataElement.GraphicDataListener, DocPrElement.DocPrListener,
		ExtentElement.ExtentListener {
	protected String shapeName;
	protected int width;
	protected int height;
	protected int docId;
	/**
	 * Stays null when no listener was given, and endElement returns early in that case.
	 */
	protected WeakReference<InlineListener> listener;

	public InlineElement(InlineListener listener) {
		super(-1001, "inline");
		if (listener != null) {
			this.listener = new WeakReference<InlineListener>(listener);
		}

		children = new ElementMatcher[] {
				new SimpleElement("extent", new ExtentElement(this), true),
				new SimpleElement("effectExtent"),
				new SimpleElement("docPr", new DocPrElement(this), true),
				new SimpleElement("cNvGraphicFramePr"),
				new ElementMatcher(-1000, "graphic",
						new GraphicElement(this)) };
	}

	@Override
	protected void endElement(XmlHandler xc) throws UnexpectedElementException {
		// The listener is optional
		if (listener == null) {
			return;
		}
		listener.get().update(shapeName, width, height, docId);
	}

	@Override
	public void setId(int id) {
		this.docId = id;
	}

	@Override
	public void setSize(int width, int height, XmlHandler xc) {
		this.width = width;
		this.height = height;
	}

	@Override
	public void onImageId(String id) {
		shapeName = id;
	}

	@Override
	public void startElement(String name, Attributes atts, XmlHandler xc)
			throws UnexpectedElementException {
		super.startElement(name, atts, xc);

		// Reset at each element start, so a reused instance does not report the previous element's
		// image name or size.
		width = -1;
		height = -1;
		shapeName = null;
	}

	public interface InlineListener {
		void update(String imageId, int width, int height, int id);
	}
}
