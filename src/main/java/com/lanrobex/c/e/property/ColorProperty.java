/*
 * Integer property that holds a packed color: red in bits 16-23, green in bits 8-15 and blue in
 * bits 0-7.
 */
package com.lanrobex.c.e.property;

public class ColorProperty extends SimpleProperty {
	public static final byte TYPE_COLOR = 0x3;

	public ColorProperty(short id,int color) {
		super(id, color);
	}
	
	/**
	 * The result is a signed byte, so 0x00FF8040 gives red -1 (0xFF), green -128 (0x80) and blue
	 * 0x40.
	 */
	public byte getRed(){
		return (byte)((value>>16)&0xFF);
	}
	public byte getGreen(){
		return (byte)((value>>8)&0xFF);
	}
	public byte getBlue(){
		return (byte)(value &0xFF);
	}
	public int getColor(){
		return value;
	}
}
