package com.lanrobex.office.word.props;

/**
 * Which kind of property run a lookup on a story's tables means; getValue is the first id of
 * that kind.
 */
public enum PropertyKeys {
	paragraphProperties(200), spanProperties(100), sectionProperties(300), tableProperties(1000),
	tableRowProperties(1100), cellProperties(500);

	private final int value;

	PropertyKeys(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
