package com.lanrobex.office.model;

/**
 * A namespace URI with the fixed id its elements are matched by (XmlHandler.setNamespaceMappings).
 */
public class Node {
	public String uri;
	public int id;

	public Node(String uri, int id) {
		this.uri = uri;
		this.id = id;
	}
}
