package com.lanrobex.office.escher;

/**
 * The header every Escher record starts with: version and instance, record type and the length
 * of the body that follows. Atoms and containers are children of a container.
 */
public class ChildRecord {
	protected short verInst;
	protected short type;
	protected int length;

	public short getVerInst() {
		return verInst;
	}

	public void setVerInst(short verInst) {
		this.verInst = verInst;
	}

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * The instance, the upper 12 bits of verInst: for a property table, the number of
	 * properties.
	 */
	public int getCount() {
		return (verInst >> 4) & 0xFFF;
	}

	/** A container has the version 0xF. */
	public boolean isContainer() {
		return (verInst & 0xF) == 0xF;
	}
}
