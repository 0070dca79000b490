package com.lanrobex.office.escher;

/**
 * One entry of a shape's property table: a 16-bit id (the property number, 0x4000 for a blip id,
 * 0x8000 when its data follows the table) and a 32-bit value, 6 bytes in the table.
 */
public class EscherProperty {
	protected short id;
	protected int value;

	public EscherProperty(short id, int value) {
		this.id = id;
		this.value = value;
	}

	/**
	 * A property with data of the given size; a complex one is marked so in its id.
	 */
	public EscherProperty(short id, boolean hasData, boolean complex, int size) {
		this(complex ? (short) (id | 0x8000) : id, size);
	}

	public short getId() {
		return id;
	}

	public int getValue() {
		return value;
	}

	/** The bytes the property takes: its table entry. */
	public int getSize() {
		return 6;
	}
}
