/*
 * Base class for typed property reads. Subclasses supply getRawProperty, getProperty turns the
 * PropertyValue.UNSET marker into null, and the typed getters return the caller's default whenever
 * getProperty gives null.
 */
package com.lanrobex.office.word.props;

public abstract class PropertyReader {

	public PropertyReader() {
		super();
	}

	/**
	 * A value that is present must be a BoolValue, and any other type throws ClassCastException.
	 * getInt and getString cast the same way to IntProperty and StringValue.
	 */
	public final boolean getBoolean(int key, boolean defaultValue) {
		boolean value;
		PropertyValue b = getProperty(key);
		if (b == null) {
			value = defaultValue;
		} else {
			value = ((BoolValue) b).getValue();
		}
		return value;
	}

	public final int getInt(int i, int defaultValue) {
		int result;
		PropertyValue p = getProperty(i);
		if (p == null) {
			result = defaultValue;
		} else {
			result = ((IntProperty) p).getValue();
		}
		return result;
	}

	public abstract PropertyValue getRawProperty(int id);

	public PropertyValue getProperty(int id) {
		PropertyValue raw = getRawProperty(id);
		if (PropertyValue.UNSET.isEqual(raw)) {
			return null;
		} else {
			return raw;
		}
	}

	public PropertyValue getVisibleProperty(final int id) {
		return getProperty(id);
	}

	/**
	 * Falls back to the default both when the property is missing and when the stored StringValue
	 * holds a null string.
	 */
	public final String getString(int key, String defaultValue) {
		String value = defaultValue;
		PropertyValue v = getProperty(key);
		if (v != null) {
			String strValue = ((StringValue) v).getValue();
			if (strValue != null) {
				value = strValue;
			}
		}
		return value;
	}

}
