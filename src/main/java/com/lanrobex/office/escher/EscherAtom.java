package com.lanrobex.office.escher;

/**
 * An Escher record that holds data rather than records. The atom readers name the header's
 * fields options (verInst), record type and instance; a body kept as it is stays in data.
 */
public class EscherAtom extends ChildRecord {
	protected byte[] data;

	public short getOptions() {
		return verInst;
	}

	public void setOptions(short options) {
		this.verInst = options;
	}

	public short getRecordType() {
		return type;
	}

	public void setRecordType(short recordType) {
		this.type = recordType;
	}

	public int getInstance() {
		return getCount();
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
