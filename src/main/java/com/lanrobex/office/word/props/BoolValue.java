/*
 * Holds one boolean property value. Callers get one of two shared instances through valueOf, and
 * equality compares the flag rather than identity.
 */
package com.lanrobex.office.word.props;

/**
 * A boolean property value.
 */

public class BoolValue extends PropertyValue
{
	private static final long serialVersionUID = 7179831456054071119L;
	boolean value;
	public static final BoolValue FALSE_VALUE = new BoolValue(false);
	public static final BoolValue TRUE_VALUE = new BoolValue(true);

	private BoolValue(boolean x){value = x;}
	/**
	 * Returns a shared instance instead of allocating one, so valueOf(true) is always TRUE_VALUE.
	 */
	public static BoolValue valueOf(boolean a){
		return a ? TRUE_VALUE : FALSE_VALUE;
	}


	@Override
    public boolean isEqual(PropertyValue value)
	{
		return (value instanceof BoolValue)
				&& (this.value == ((BoolValue) value).value);
	}

	public boolean getValue()
	{
		return value;
	}

	@Override
	public String toString()
	{
		return getValue() ? "TRUE" : "FALSE";
	}
}
