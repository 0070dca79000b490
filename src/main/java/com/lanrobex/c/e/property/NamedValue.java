/*
 * Mutable pair of a name and a byte kind; the one-argument constructor sets kind to 0.
 */
package com.lanrobex.c.e.property;

public class NamedValue {
	private String name;
	private byte kind;
	public NamedValue(String name){
		this.name=name;
		kind=0;
	}
	public NamedValue(String name,byte kind){
		this.name=name;
		this.kind=kind;
	}
	public String getName() {
		return name;
	}
	public byte getKind() {
		return kind;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setKind(byte kind) {
		this.kind = kind;
	}
	
}
