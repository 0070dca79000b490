/*
 * Root element of a standalone XML part. It writes the XML declaration and a line break, makes the
 * element's relationship namespace the writer's current one, and then writes the element.
 */
package com.lanrobex.office.xml;

import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlConstants;

import java.io.IOException;

public abstract class RelatedElement extends XmlElement {
  public RelatedElement(byte[] localName) {
    super(localName);
  }

  public RelatedElement(byte[] localName, byte[] prefix) {
    super(localName, prefix);
  }

  protected Namespace relationship;

  public Namespace getRelationship() {
    return relationship;
  }

  @Override
  public void writeElement(com.lanrobex.office.xml.XmlWriter writer) throws IOException, UnexpectedElementException {
    writer.write(XmlConstants.XML_DECLARATION);
    writer.write(XmlConstants.LINE_BREAK);

    // Because the namespace is set before the element is written, every writePrefix call for this
    // element and its children uses this namespace's prefix.
    writer.setNamespace(getRelationship());

    super.writeElement(writer);
  }
}
