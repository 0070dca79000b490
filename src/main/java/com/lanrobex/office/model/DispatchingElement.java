package com.lanrobex.office.model;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Element whose children go to the current ChildHandler. Subclasses move from one handler to the
 * next as the content goes on; pushHandler keeps the current one below the new one. A
 * NestedTagHandler marks a wrapper element whose content is taken as this element's own: when the
 * wrapper ends, the handlers down to and including the marker are dropped.
 */
public abstract class DispatchingElement extends TaggedElement {
	protected ChildHandler currentHandler;
	protected Stack<ChildHandler> handlers = new Stack<ChildHandler>();

	public DispatchingElement(String name) {
		super(name);
	}

	public void pushHandler(ChildHandler handler) {
		handlers.push(currentHandler);
		currentHandler = handler;
	}

	@Override
	public void onElementStart(String name, Attributes attributes, XmlHandler handler)
			throws UnexpectedElementException {
		super.onElementStart(name, attributes, handler);
		handlers.clear();
	}

	@Override
	public void onStartElement(XmlHandler handler, String name, Attributes attributes)
			throws SAXException {
		if (currentHandler == null) {
			handler.skipElementContent();
		} else {
			currentHandler.handleChild(handler, name, attributes);
		}
	}

	@Override
	public void onEndElement(XmlHandler handler, String name) throws SAXException {
		boolean wrapper = currentHandler instanceof NestedTagHandler;
		for (int i = 0; !wrapper && i < handlers.size(); i++) {
			wrapper = handlers.get(i) instanceof NestedTagHandler;
		}
		if (!wrapper) {
			super.onEndElement(handler, name);
			return;
		}
		while (!(currentHandler instanceof NestedTagHandler)) {
			currentHandler = handlers.pop();
		}
		if (!getLocalName(name, handler).equals(((NestedTagHandler) currentHandler).tag)) {
			throw new UnexpectedElementException();
		}
		currentHandler = handlers.pop();
	}

	/**
	 * Marks the end of a wrapper element; a child that reaches it is skipped.
	 */
	public static class NestedTagHandler implements ChildHandler {
		protected DispatchingElement owner;
		protected String tag;

		public NestedTagHandler(Parent owner, String tag) {
			this.owner = (DispatchingElement) owner;
			this.tag = tag;
		}

		@Override
		public void handleChild(XmlHandler handler, String name, Attributes attributes)
				throws SAXException {
			handler.skipElementContent();
		}
	}

	/**
	 * Marks the end of a wrapper element and passes its children to the handler below.
	 */
	public static class PassThroughHandler extends NestedTagHandler {

		public PassThroughHandler(Parent owner, String tag) {
			super(owner, tag);
		}

		@Override
		public void handleChild(XmlHandler handler, String name, Attributes attributes)
				throws SAXException {
			owner.handlers.peek().handleChild(handler, name, attributes);
		}
	}
}
