/*
 * Base for elements identified by a tag name and a namespace id. Id 0 resolves to the handler's
 * default namespace, and any other id goes through the handler's id lookup.
 */
package com.lanrobex.office.model;

public abstract class TaggedElement extends Parent {

	protected String tagName;
	protected int uriIndex;

	public TaggedElement(int uri, String name) {
		this.tagName = name;
		this.uriIndex = uri;
	}
	
	public TaggedElement(String name) {
		this.tagName = name;
		this.uriIndex = 0;
	}

	@Override
	public Namespace getNamespace(XmlHandler handler) {
		return this.uriIndex == 0 ? handler.createDefaultNamespace() : handler
				.findNamespaceById(this.uriIndex);
	}


	@Override
	public String getTagName() {
		return this.tagName;
	}

}
