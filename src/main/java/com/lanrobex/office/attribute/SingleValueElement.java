/*
 * Parses an element that may carry one attribute named val and passes that attribute's text, or
 * null when the element has no attributes, to setValue. setValue does nothing here, so subclasses
 * override it to convert and store the text. Any nested child element is rejected.
 */
package com.lanrobex.office.attribute;

import com.lanrobex.office.model.ParseContext;
import com.lanrobex.office.model.TaggedElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SingleValueElement extends TaggedElement {

  protected ParseContext context;

  public SingleValueElement(String tag, ParseContext context) {
    super(tag);

    this.context = context;
  }

  @Override
  public void onStartElement(XmlHandler handler, String tag, Attributes attrs) throws SAXException {
    throw new UnexpectedElementException();
  }

  @Override
  public void readAttributes(String uri, Attributes attributes, XmlHandler handler) throws UnexpectedElementException {
    super.readAttributes(uri, attributes, handler);

    if (attributes.getLength() == 0)
      setValue(null);
    else {
      String qName = attributes.getQName(0);
      String localName = resolveName(qName, handler);
      // Only the attribute at index 0 is read, and others are ignored. The name resolveName
      // returns must equal "val" exactly, or the element is rejected.
      if (localName.compareTo("val") != 0)
        throw new UnexpectedElementException();
      setValue(attributes.getValue(0));
    }
  }

  protected void setValue(String value) throws UnexpectedElementException {
  }
}
