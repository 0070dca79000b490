package com.lanrobex.office.xml;

import com.lanrobex.office.model.UnexpectedElementException;

import java.io.IOException;

/**
 * A piece of an XML part that writes itself out through an XmlWriter.
 */
public abstract class XmlNode {
  public abstract void writeElement(XmlWriter writer) throws IOException, UnexpectedElementException;
}
