/*
 * Wraps a string as a property value, printed as S(text).
 */
package com.lanrobex.office.word.props;

/**
 * This is just a string.
 */

public class StringValue extends PropertyValue {
    private static final long serialVersionUID = 605038096190227392L;
    private String text;
    public StringValue(String s){text = s;}
    @Override
	public boolean isEqual(PropertyValue value) {
		// Equality is exact and case-sensitive, because compareTo returns 0 only for identical
		// character sequences.
		return (value instanceof StringValue)
			&& (text.compareTo(((StringValue) value).text) == 0);
    }
    public String getValue(){return text;}
    @Override
	public String toString() {
    	return "S(" + text +")";
    }
}
