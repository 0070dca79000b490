package com.lanrobex.office.word.sprm;

/**
 * An entry of a PLC: the character range it covers and the data stored for it.
 */
public class ValueRecord {
	protected int start;

	protected int end;

	protected Object value;

	public ValueRecord(int start, int end, Object value) {
		this.start = start;
		this.end = end;
		this.value = value;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}
