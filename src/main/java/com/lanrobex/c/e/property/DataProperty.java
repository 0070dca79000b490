/*
 * Property whose content is a byte array sized by its constructor; both constructors allocate a
 * zero-filled array of the given length.
 */
package com.lanrobex.c.e.property;

import com.lanrobex.office.escher.EscherProperty;

public class DataProperty extends EscherProperty {
	public static final byte TYPE_DATA = 0x5;

	protected byte[] data;

	public DataProperty(short id, boolean isComplex, int size) {
		super(id, true, isComplex,size);
		data = new byte[size];
	}

	public DataProperty(short id,int body){
		super(id, body);
		data = new byte[body];
	}
	public byte[] getData() {
		return data;
	}

	@Override
	public int getSize() {
		// 6 counts the 2-byte id and the 4-byte value that BaseRecord.writeTo emits, so 10 data
		// bytes give 16.
		return 6 + data.length;
	}

	@Override
	public int getValue() {
		return value;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	
}
