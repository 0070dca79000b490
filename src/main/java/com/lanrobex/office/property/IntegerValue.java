/*
 * Holds an integer read from attribute text. Absent text leaves the value unset and marks it
 * defaulted.
 */
package com.lanrobex.office.property;

import com.lanrobex.office.model.UnexpectedElementException;

public class IntegerValue extends Value<Integer> {
	public IntegerValue() {
	}

	public IntegerValue(Integer i) {
		super(i);
	}

	public IntegerValue(String s) throws UnexpectedElementException {
		parse(s);
	}

	public void parse(String s) throws UnexpectedElementException {
		try {
			if (s == null)
				setDefaulted(true);
			else
				value = new Integer(s);
		} catch (NumberFormatException nfe) {
			// Non-numeric text such as "1.5" becomes an UnexpectedElementException that carries
			// the original cause.
			throw new UnexpectedElementException(nfe);
		}
	}
}
