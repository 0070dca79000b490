/*
 * Signals a structurally unexpected element, and as a SAXException it can propagate out of SAX
 * callbacks.
 */
package com.lanrobex.office.model;

import org.xml.sax.SAXException;

public class UnexpectedElementException extends SAXException {

	public UnexpectedElementException() {		
	}
	
	
	public UnexpectedElementException(Exception e) {
		super(e);
	}

	private static final long serialVersionUID = 1L;

}
