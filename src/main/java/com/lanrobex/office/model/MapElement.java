package com.lanrobex.office.model;

import java.util.HashMap;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Element whose children are looked up by local name in a map. A pushed start listener takes the
 * children instead, and a pushed end listener takes the end tags that reach this element, so the
 * content of a wrapper element (ins, sdt ...) can be handled as this element's own.
 */
public abstract class MapElement extends TaggedElement {
	protected HashMap<String, Parent> children;
	protected StartListener startListener;
	protected Stack<StartListener> startListeners = new Stack<StartListener>();
	protected Stack<EndListener> endListeners = new Stack<EndListener>();

	public MapElement(String name) {
		super(name);
	}

	public void pushStartListener(StartListener listener) {
		startListeners.push(startListener);
		startListener = listener;
	}

	public void popStartListener() {
		startListener = startListeners.pop();
	}

	public void pushEndListener(EndListener listener) {
		endListeners.push(listener);
	}

	@Override
	public void onStartElement(XmlHandler handler, String name, Attributes attributes)
			throws SAXException {
		if (startListener != null) {
			startListener.onElementStart(handler, name, attributes);
		} else {
			handleChild(handler, name, attributes);
		}
	}

	@Override
	public void handleChild(XmlHandler handler, String name, Attributes attributes)
			throws SAXException {
		Parent child = children != null ? children.get(getLocalName(name, handler)) : null;
		if (child != null) {
			startChild(child, handler, name, attributes);
		} else {
			handler.skipElementContent();
		}
	}

	@Override
	public void onEndElement(XmlHandler handler, String name) throws SAXException {
		if (!endListeners.isEmpty()) {
			endListeners.peek().onElementEnd(handler, name);
		} else {
			super.onEndElement(handler, name);
		}
	}
}
