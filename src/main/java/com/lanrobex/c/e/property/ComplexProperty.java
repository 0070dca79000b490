/*
 * Data property with a 6-byte header in front of its body, read and resized through ArrayRecord.
 */
package com.lanrobex.c.e.property;

/**
 * 此属性的长度可变
 */
public class ComplexProperty extends DataProperty {
	public static final int HEADER_SIZE=6;
	/**
	 * Starts true whatever the constructor gets; ArrayRecord.read clears it, and
	 * ArrayRecord.writeTo then writes the length without the header.
	 */
	private boolean complex=true;
	public ComplexProperty(short id, boolean isComplex,int size) {
		// A size of 0 becomes HEADER_SIZE, so the data array can hold at least the 6-byte header.
		super(id, isComplex, size==0?HEADER_SIZE:size);
	}
	public ComplexProperty(short id,int body){
		super(id,body);
	}
	public boolean isComplex() {
		return complex;
	}
	public void setComplex(boolean complex) {
		this.complex = complex;
	}
	
}
