/*
 * Generic holder of one value of type T, on top of the defaulted flag that Property keeps.
 */
package com.lanrobex.office.property;

public class Value<T> extends Property {
	protected T value;

	public Value() {
	}

	public Value(T t) {
		value = t;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}

}
