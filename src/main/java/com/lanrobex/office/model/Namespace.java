/*
 * Holds one declared namespace: a numeric id, its URI and a prefix. setPrefix stores "w" as "w:"
 * and leaves an empty prefix empty, which is the form lookupNamespace compares against.
 */
package com.lanrobex.office.model;

/**
 * Namespaces in a XML document
 * 
 */
public class Namespace {
	public int uriId;
	protected String uriValue;
	private String prefix = "";// implicit for default

	public boolean hasSameUri(Namespace ns) {
		return this.uriId == ns.uriId;
	}

	public String getPrefix() {
		return this.prefix;
	}

	public void setPrefix(String value) {
		if (value.length() != 0)
			this.prefix = value + ":";
		else
			this.prefix = value;
	}

}
