package com.lanrobex.office.word.sprm;

/**
 * A typed, versioned record holding one value.
 */
public class ValueRecord {
	protected int type;

	protected int version;

	protected Object value;

	public ValueRecord(int type, int version, Object value) {
		this.type = type;
		this.version = version;
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public int getVersion() {
		return version;
	}
}
