/*
 * An entry of a keyed list holding a data type, value and flags. KeyedList searches entries by the
 * data type, while clone, equals and hashCode use all three fields.
 */
package com.lanrobex.office.word.props;

/**
 * An element in a keyed list. It consists of a data type, a value and flags.
 */

public class TypedItem implements ListItem
{
	private static final long serialVersionUID = 7208025722405592864L;

	protected  int flags;
	protected  int value;
	protected  int dataType;

	public TypedItem( int valType, int val, int aFlags)
	{
		this.dataType = valType;
		this.value = val;
		this.flags = aFlags;
	}

	@Override
	public Object clone()
	{
		return new TypedItem( dataType, value, flags);
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof TypedItem))
			return false;
		TypedItem other = (TypedItem) o;
		return dataType == other.dataType && value == other.value && flags == other.flags;
	}

	@Override
	public int hashCode()
	{
		// Uses the same 1, 31, 961 weighting as the other list items. For example, type 2, value
		// 1, flags 0 hashes to 33.
		return dataType + 31 * value + 961 * flags;
	}

	public int getFlags()
	{
		return flags;
	}

	public int getValue()
	{
		return value;
	}

	public int getDataType()
	{
		return dataType;
	}
}
