package com.lanrobex.office.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Base of every element handler. The XmlHandler keeps the open elements on a stack: a child start
 * reaches onStartElement of the element on top, which enters a handler for the child (onEnter) and
 * pushes it, or skips the child's content; the end tag reaches onEndElement of the element on top,
 * which pops it. Entering runs readAttributes, startElement and onElementStart; ending runs onEnd,
 * onEndElement, finishElement, onElementEnd and endElement, in that order. Subclasses override the
 * hook they need.
 */
public abstract class Parent {
	protected Parent parent;

	/**
	 * Whether the qualified tag is local in the namespace: "w:p" matches "p" when ns has the prefix
	 * "w:". No namespace or no local name matches nothing.
	 */
	public static boolean matchesElement(String tag, String local, XmlHandler handler,
			Namespace ns) {
		if (ns == null || local == null) {
			return false;
		}
		return tag.equals(ns.getPrefix() + local);
	}

	/**
	 * The local part of a qualified name in the namespace: "w:p" gives "p" when ns has the prefix
	 * "w:". A name with another prefix, or no namespace, is returned as it is.
	 */
	public static String qualify(String tag, Namespace ns) {
		if (ns != null && tag.startsWith(ns.getPrefix())) {
			return tag.substring(ns.getPrefix().length());
		}
		return tag;
	}

	public void setParent(Parent element) {
		this.parent = element;
	}

	public Namespace getNamespace(XmlHandler handler) {
		return handler.createDefaultNamespace();
	}

	public String getTagName() {
		return null;
	}

	public boolean accepts(String name, XmlHandler handler) {
		return matchesElement(name, getTagName(), handler, getNamespace(handler));
	}

	/**
	 * Whether children of this element may declare namespaces of their own.
	 */
	public boolean isMixed() {
		return true;
	}

	public void onCharacters(XmlHandler handler, char[] ch, int start, int length)
			throws SAXException {
	}

	/*
	 * Entering
	 */

	public void onEnter(String name, Attributes attributes, XmlHandler handler)
			throws UnexpectedElementException {
		readAttributes(name, attributes, handler);
		startElement(name, attributes, handler);
	}

	public void readAttributes(String name, Attributes attributes, XmlHandler handler)
			throws UnexpectedElementException {
	}

	public void startElement(String name, Attributes attributes, XmlHandler handler)
			throws UnexpectedElementException {
		onElementStart(name, attributes, handler);
	}

	public void onElementStart(String name, Attributes attributes, XmlHandler handler)
			throws UnexpectedElementException {
	}

	/*
	 * Children
	 */

	public void onStartElement(XmlHandler handler, String name, Attributes attributes)
			throws SAXException {
		startChildElement(handler, name, attributes);
	}

	public void startChildElement(XmlHandler handler, String name, Attributes attributes)
			throws SAXException {
		onChildElement(handler, name, attributes);
	}

	public void onChildElement(XmlHandler handler, String name, Attributes attributes)
			throws SAXException {
		handleChild(handler, name, attributes);
	}

	/**
	 * A child no handler takes is skipped with its content.
	 */
	public void handleChild(XmlHandler handler, String name, Attributes attributes)
			throws SAXException {
		handler.skipElementContent();
	}

	/**
	 * Enters the child handler for the element that starts and makes it the innermost open element.
	 */
	public void startChild(Parent child, XmlHandler handler, String name, Attributes attributes)
			throws UnexpectedElementException {
		child.setParent(this);
		child.onEnter(name, attributes, handler);
		handler.pushElement(child);
	}

	public void enterChild(Parent child, XmlHandler handler, String name, Attributes attributes)
			throws UnexpectedElementException {
		startChild(child, handler, name, attributes);
	}

	public void delegate(Parent child, XmlHandler handler, String name, Attributes attributes)
			throws UnexpectedElementException {
		startChild(child, handler, name, attributes);
	}

	public void delegateTo(Parent child, XmlHandler handler, String name, Attributes attributes)
			throws UnexpectedElementException {
		startChild(child, handler, name, attributes);
	}

	/*
	 * Ending
	 */

	public void onEndElement(XmlHandler handler, String name) throws SAXException {
		handler.popElement();
		onEnd(handler, name);
	}

	public void onEnd(XmlHandler handler, String name) throws SAXException {
		onEnd(handler);
		endElement(handler, name, null);
	}

	protected void onEnd(XmlHandler handler) throws UnexpectedElementException {
		onEndElement(handler);
	}

	protected void onEndElement(XmlHandler handler) throws UnexpectedElementException {
		finishElement(handler);
	}

	protected void finishElement(XmlHandler handler) throws UnexpectedElementException {
		onElementEnd(handler);
	}

	protected void onElementEnd(XmlHandler handler) throws UnexpectedElementException {
		endElement(handler);
	}

	protected void endElement(XmlHandler handler) throws UnexpectedElementException {
	}

	public void endElement(XmlHandler handler, String name, Attributes attributes)
			throws SAXException {
	}

	/*
	 * Names
	 */

	/**
	 * An attribute of this element: qualified with the prefix of the element's namespace, as
	 * WordprocessingML writes them, or else unqualified, as DrawingML does.
	 */
	public String getAttribute(Attributes attributes, String name, XmlHandler handler) {
		Namespace ns = getNamespace(handler);
		String value = ns != null ? attributes.getValue(ns.getPrefix() + name) : null;
		return value != null ? value : attributes.getValue(name);
	}

	public boolean checkTagName(String name, String tag, XmlHandler handler) {
		return matchesElement(name, tag, handler, getNamespace(handler));
	}

	/** The local part of a name in this element's namespace. */
	public String getLocalName(String name, XmlHandler handler) {
		return qualify(name, getNamespace(handler));
	}

	public String localName(String name, XmlHandler handler) {
		return getLocalName(name, handler);
	}

	public String resolveName(String name, XmlHandler handler) {
		return getLocalName(name, handler);
	}

	public String qualifyName(String name, XmlHandler handler) {
		return getLocalName(name, handler);
	}

	/** The local part of a name in the given namespace. */
	public String localName(String name, Namespace ns) {
		return qualify(name, ns);
	}

	public String getLocalNameIn(String name, Namespace ns) {
		return qualify(name, ns);
	}

	public String stripPrefix(String name, Namespace ns) {
		return qualify(name, ns);
	}

	public String qualifyName(String name, Namespace ns) {
		return qualify(name, ns);
	}
}
