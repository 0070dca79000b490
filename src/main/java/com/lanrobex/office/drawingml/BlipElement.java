/*
 * Reads the embedded image reference from a blip element, registered as "blip" under namespace id
 * -1000, into a shared ImageStore, and ignores everything nested inside it.
 */
package com.lanrobex.office.drawingml;

import com.lanrobex.office.model.BaseTaggedElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.model.drawing.ImageStore;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BlipElement extends BaseTaggedElement {
	private ImageStore imageStore;

	public BlipElement(ImageStore store) {
		super(-1000, "blip");
		imageStore = store;
	}

	@Override
	public void onStartElement(XmlHandler handler, String name,
			Attributes attributes) throws SAXException {
		// We don't process any contents here, so
		// skip unknown elements.
		handler.skipElementContent();
	}

	@Override
	public void onEnter(String uri, Attributes attrs, XmlHandler parser) throws UnexpectedElementException {
		super.onEnter(uri, attrs, parser);
		// The attribute is looked up by qualified name, so the key is the prefix bound to
		// namespace id -200 followed by "embed". An attribute written with any other prefix is not
		// found, and setEmbedId is not called.
		String exPrefix = parser.findNamespaceById(-200).getPrefix();
		String embedId = attrs.getValue(exPrefix + "embed");
		if (embedId != null) {
			imageStore.setEmbedId(embedId);
		}
	}
}
