/*
 * Root of a package relationships part. It declares the relationships namespace with an empty
 * prefix and writes one Relationship element for each entry in the supplied set.
 */
package com.lanrobex.office.xml;

import com.lanrobex.office.model.PackageRelationships;
import com.lanrobex.office.model.Relationship;
import com.lanrobex.office.model.XmlConstants;

import java.io.IOException;
import java.util.LinkedList;

public class RelationshipsElement extends RelatedElement {

  protected PackageRelationships relationships;

  public RelationshipsElement(PackageRelationships relationships) {
    super(XmlConstants.RELATIONSHIPS_ELEMENT);
    children = new LinkedList<Namespace>();
    // With an empty prefix, writePrefix writes nothing, so the tags come out unprefixed. This
    // object serves both as the declared namespace and as the writer's current namespace.
    relationship = new Namespace("", "http://schemas.openxmlformats.org/package/2006/relationships");
    children.add(relationship);

    if (relationships != null)
      this.relationships = relationships;
  }

  @Override
  public void writeChildren(XmlWriter writer) throws IOException {
    // When there are no relationships, the element is still written with an opening and a closing
    // tag and nothing between them, because hasContent stays true.
    if (relationships != null)
    for (Relationship k : relationships.getAllRelationships()) {
      writer.writeRelationship(k);
    }
  }
}
