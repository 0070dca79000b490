/*
 * Writes one element in this order: the open tag with its prefix, the namespace declarations, the
 * attributes, and then either a self-closing end or the children followed by a matching closing
 * tag. Subclasses supply writeChildren and may override writeAttributes and hasContent. A non-null
 * children list pushes a namespace scope on the writer, and that scope is popped once the element
 * is complete.
 */
package com.lanrobex.office.xml;

import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlConstants;

import java.io.IOException;
import java.util.LinkedList;

public abstract class XmlElement extends XmlNode {

  protected byte[] localName;
  protected byte[] prefix;
  protected LinkedList<Namespace> children;

  public XmlElement(byte[] localName) {
    this.localName = localName;
  }

  public XmlElement(byte[] localName, byte[] prefix) {
    this.localName = localName;
    this.prefix = prefix;
  }

  @Override
  public void writeElement(XmlWriter writer) throws IOException, UnexpectedElementException {
    writer.writeChar('<');

    // An explicit prefix takes precedence; otherwise the writer's current namespace prefix is
    // used. The closing tag below follows the same rule, so the two tags always match.
    if (prefix != null) {
      writer.write(prefix);
      writer.write(XmlConstants.COLON);
    }
    else
      writer.writePrefix();

    writer.write(localName);
    if (children != null) {
      writer.writeNamespaces(children);
    }

    writeAttributes(writer);

    if (!hasContent()) {
      writer.writeChar('/');
      writer.writeChar('>');
    }
    else {
      writer.writeChar('>');
      writeChildren(writer);

      writer.writeChar('<');
      writer.writeChar('/');
      if (prefix != null) {
        writer.write(prefix);
        writer.write(XmlConstants.COLON);
      }
      else
        writer.writePrefix();

      writer.write(localName);
      writer.writeChar('>');
    }

    // writeNamespaces pushed a scope only when children was non-null, so the same test here pops
    // exactly that scope and keeps the writer's scope stack balanced.
    if (children != null) {
      writer.popScope();
    }
  }

  /**
   * Returning false makes the element self-closing, and writeChildren is then never called.
   */
  public boolean hasContent() {
    return true;
  }

  public void writeAttributes(XmlWriter writer) throws IOException {
  }

  public abstract void writeChildren(XmlWriter writer) throws IOException, UnexpectedElementException;
}
