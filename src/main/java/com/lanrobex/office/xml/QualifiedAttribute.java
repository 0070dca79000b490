/*
 * Holds an attribute name and value as bytes. writeTo writes only the name, prefixed with whatever
 * namespace the writer has set.
 */
package com.lanrobex.office.xml;

import com.lanrobex.office.model.XmlConstants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class QualifiedAttribute {

  public byte[] localName;
  public byte[] value;

  public QualifiedAttribute(byte[] localName, byte[] value) {
    this.localName = localName;
    this.value = value;
  }

  public QualifiedAttribute(String localName, String value) throws UnsupportedEncodingException {
    this.localName = localName.getBytes();
    // The value is encoded as UTF-8 explicitly, while the name uses the platform default charset.
    this.value = value.getBytes("UTF-8");
  }

  public void writeTo(com.lanrobex.office.xml.XmlWriter writer) throws IOException {
    writer.writePrefix();

    writer.write(localName);
  }
}
