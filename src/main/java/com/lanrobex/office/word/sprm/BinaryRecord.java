/*
 * Value record that stores its value as a byte array and returns it through getBytes.
 */
package com.lanrobex.office.word.sprm;

public class BinaryRecord extends ValueRecord {

	public BinaryRecord(int type, int ver, byte[] data) {
		super(type, ver, data);
	}

	public byte[] getBytes() {
		return (byte[])value;
	}
}
