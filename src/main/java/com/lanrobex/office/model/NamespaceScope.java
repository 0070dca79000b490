package com.lanrobex.office.model;

import java.util.Vector;

/**
 * The namespaces one element declares, and the count of elements opened inside it that declare
 * none.
 */
public class NamespaceScope {
	protected Vector<Namespace> namespaces = new Vector<Namespace>();
	protected int openElements;

	public void add(Namespace ns) {
		namespaces.add(ns);
	}

	public void addOpenElement() {
		openElements++;
	}

	/** The default (unprefixed) namespace declared here, or null. */
	public Namespace findNamespace() {
		for (Namespace ns : namespaces) {
			if (ns.getPrefix().length() == 0) {
				return ns;
			}
		}
		return null;
	}

	public Namespace findNamespaceById(int id) {
		for (Namespace ns : namespaces) {
			if (ns.uriId == id) {
				return ns;
			}
		}
		return null;
	}
}
