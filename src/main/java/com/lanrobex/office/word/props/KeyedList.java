package com.lanrobex.office.word.props;

import java.util.ArrayList;

/**
 * A list of typed items that can be searched by <TT>type</TT>.
 */
public class KeyedList extends ValueList
{
	private static final long serialVersionUID = 7268197122146091553L;



	public KeyedList(ArrayList items)
	{
		super (items);
	}




	/**
	 * Linear scan that returns the first item with that data type, or null when none matches.
	 * Every item must be a TypedItem.
	 */
	public TypedItem findByDataType(int keyType)
	{
		for (int i = 0; i < size(); i++)
		{
			final TypedItem result = (TypedItem)getItem( i);
			if (result.dataType == keyType)
				return result;
		}
		return null;
	}

}
