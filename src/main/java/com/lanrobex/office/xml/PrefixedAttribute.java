/*
 * An attribute name that carries its own prefix. It is written as prefix, colon and local name,
 * and ignores the writer's current namespace.
 */
package com.lanrobex.office.xml;

import com.lanrobex.office.model.XmlConstants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class PrefixedAttribute extends QualifiedAttribute {

  public byte[] prefix;

  public PrefixedAttribute(byte[] localName, byte[] prefix, byte[] value) {
    super(localName, value);

    this.prefix = prefix;
  }

  public PrefixedAttribute(String localName, String prefix, String value) throws UnsupportedEncodingException {
    super(localName, value);
    this.prefix = prefix.getBytes();
  }

  @Override
  public void writeTo(XmlWriter writer) throws IOException {
    // Only the name is written here; the equals sign, the quotes and the value are left to the
    // caller.
    writer.write(prefix);
    writer.write(XmlConstants.COLON);
    writer.write(localName);
  }
}
