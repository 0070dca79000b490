/*
 * Finds a picture inside graphicData and reports its embedded image id to a listener when the
 * element ends. Only a child named pic in namespace id -1002 is parsed, through a PictureElement
 * that writes into this element's ImageStore; every other child is skipped.
 */
package com.lanrobex.office.drawingml;

import com.lanrobex.office.model.Namespace;
import com.lanrobex.office.model.TaggedElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.model.drawing.ImageStore;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GraphicDataElement extends TaggedElement {

	public static interface GraphicDataListener
	{
		void onImageId(String rid);
	}
	
	protected ImageStore	imageStore;
	protected PictureElement		pictureElement;

	/**
	 * Held weakly, so this element does not keep the listener reachable; a collected listener
	 * simply gets no callback.
	 */
	protected WeakReference<GraphicDataListener>	listenerRef;
	
	public GraphicDataElement(GraphicDataListener l) {
		super(-1000, "graphicData");
		// The store and the picture handler are built only when a listener is given.
		if(l != null){
			listenerRef = new WeakReference<GraphicDataElement.GraphicDataListener>(l);
			imageStore = new ImageStore();
			pictureElement = new PictureElement(imageStore);
		}
	}

	@Override
	protected void onEndElement(XmlHandler parser)
			throws UnexpectedElementException {
		super.onEndElement(parser);
		// Runs after the base end handling and passes whatever embed id the store holds at that
		// point.
		GraphicDataListener listener = listenerRef != null ? listenerRef.get() : null;
		if(listener != null)
			listener.onImageId(imageStore.getEmbedId());
	}

	@Override
	public void onEnter(String uri, Attributes atts, XmlHandler parser)
			throws UnexpectedElementException {
		super.onEnter(uri, atts, parser);
	}
	
	@Override
	public void onStartElement(XmlHandler parser, String uri, Attributes atts) throws SAXException {
		Namespace msoal = parser.findNamespaceById(-1002);
		String name = getLocalNameIn(uri, msoal);
		if(name.compareTo("pic") == 0)
			startChild(pictureElement, parser, uri, atts);
		else
			parser.skipElementContent();
	}
}
