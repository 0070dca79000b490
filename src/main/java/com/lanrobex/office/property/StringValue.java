/*
 * Holds a piece of text. A null text marks the property as defaulted.
 */
package com.lanrobex.office.property;

public class StringValue extends Property {

  protected String text;

  public String getText() {
    return text;
  }

  public StringValue(String text) {
    this.text = text;
    if (text == null)
      setDefaulted(true);
  }
}
