/*
 * Container whose onChild hook always throws UnexpectedElementException, so any child reaching
 * that hook aborts the parse.
 */
package com.lanrobex.office.model;

/**
 * A container rejects any child by default.
 * 
 */
public class RejectingContainer extends  Container {

	public RejectingContainer(int uri, String name) {
		super(uri, name);
	}
	
	public RejectingContainer(String name) {
		super(name);
	}
	
	@Override
	protected void onChild(XmlHandler handler) throws UnexpectedElementException {
		throw new UnexpectedElementException();
	}
}
