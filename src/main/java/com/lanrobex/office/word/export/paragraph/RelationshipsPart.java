/*
 * Writes a relationships root element in the package relationships namespace, declared with an
 * empty prefix, and emits one entry for each relationship in the given collection.
 */
package com.lanrobex.office.word.export.paragraph;

import com.lanrobex.office.model.XmlConstants;
import com.lanrobex.office.xml.Namespace;
import com.lanrobex.office.xml.RelatedElement;
import com.lanrobex.office.xml.XmlWriter;
import com.lanrobex.office.model.PackageRelationships;
import com.lanrobex.office.model.Relationship;

import java.io.IOException;
import java.util.LinkedList;

public class RelationshipsPart extends RelatedElement {
	protected PackageRelationships relationships;

	public RelationshipsPart(PackageRelationships relationships) {
		super(XmlConstants.RELATIONSHIPS_ELEMENT);
		children = new LinkedList<Namespace>();
		relationship = new Namespace("", "http://schemas.openxmlformats.org/package/2006/relationships");
		children.add(relationship);
		// A null argument leaves the field null, so writeChildren then throws a
		// NullPointerException when it iterates.
		if (relationships != null) {
			this.relationships = relationships;
		}
	}

	@Override
	public void writeChildren(XmlWriter wr) throws IOException {
		for (Relationship relationship : relationships.getAllRelationships()) {
			wr.writeRelationship(relationship);
		}
	}
}
