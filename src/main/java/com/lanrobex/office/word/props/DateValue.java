/*
 * Wraps a Calendar as a property value, compares dates with compareTo and prints them via
 * Calendar.getTime.
 */
package com.lanrobex.office.word.props;

import java.util.Calendar;

/**
 * A date.
 */

public class DateValue extends PropertyValue
{
	private static final long serialVersionUID = 5138449895698223446L;

	protected  Calendar date;
	public DateValue(Calendar c){
		// With a null argument the field stays at its default null.
		if (c != null)
			date = c;
	}
	@Override
    public boolean isEqual(PropertyValue value)
	{
		return (value instanceof DateValue) &&
			    (date.compareTo(((DateValue) value).date) == 0);
	}

	public Calendar getDate()
	{
		return date;
	}

	@Override
	public String toString()
	{
		return date.getTime().toString();
	}
}
