/*
 * Wraps a PropertySet so it can be stored as a property value. Equality and text output delegate
 * to the referenced set.
 */
package com.lanrobex.office.word.props;

/**
 * A value that refers to a property set.
 */

public class ReferenceValue extends PropertyValue
{
	private static final long serialVersionUID = 322968024329798358L;

	protected  PropertySet reference;

	public ReferenceValue(PropertySet com)
	{
		reference = com;
	}

	@Override
    public boolean isEqual(PropertyValue x)
	{
		// Uses the set's equals, not identity or isEqual.
		return (x instanceof ReferenceValue) && (reference.equals(
				((ReferenceValue) x).reference));
	}

	public PropertySet getReference()
	{
		return reference;
	}

	@Override
	public String toString()
	{
		return "[" + reference.toString() + "]";
	}
}
