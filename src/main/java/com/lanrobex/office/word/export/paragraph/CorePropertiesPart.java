/*
 * Builds a coreProperties root element that declares the cp, dc, dcterms, dcmitype and xsi
 * namespaces.
 */
package com.lanrobex.office.word.export.paragraph;

import com.lanrobex.office.xml.Namespace;
import com.lanrobex.office.xml.RelatedElement;
import com.lanrobex.office.xml.XmlWriter;
import com.lanrobex.office.word.export.docx.WordContext;

import java.io.IOException;
import java.util.LinkedList;

/**
 * The core properties part; only its namespaces are declared, it writes no
 * children.
 */
public class CorePropertiesPart extends RelatedElement {
	protected WordContext context;

	public CorePropertiesPart(WordContext context) {
		super("coreProperties".getBytes());
		this.context = context;
		children = new LinkedList<Namespace>();
		// The cp namespace serves as the element's relationship namespace and is also added to the
		// declared namespaces, so its prefix is declared along with the other four.
		relationship = new Namespace("cp",
				"http://schemas.openxmlformats.org/package/2006/metadata/core-properties");
		children.add(relationship);
		children.add(new Namespace("dc", "http://purl.org/dc/elements/1.1/"));
		children.add(new Namespace("dcterms", "http://purl.org/dc/terms/"));
		children.add(new Namespace("dcmitype", "http://purl.org/dc/dcmitype/"));
		children.add(new Namespace("xsi", "http://www.w3.org/2001/XMLSchema-instance"));
	}

	@Override
	public void writeChildren(XmlWriter wr) throws IOException {
	}

}
