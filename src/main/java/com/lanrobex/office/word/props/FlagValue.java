/*
 * An integer property whose isBit methods each test one bit with a mask. For value 0x24, isBit20
 * and isBit4 return true and every other test returns false.
 */
package com.lanrobex.office.word.props;

/**
 * This holds binary flags.
 */

public class FlagValue extends IntProperty {
	private static final long serialVersionUID = -8004863165717423944L;

	/**
	 * Not public, so code outside the package gets instances through subclasses or EMPTY.
	 */
	protected FlagValue(int value) {
		super(value);
	}

	public boolean isBit20()
	{
		return (getValue() & 0x20) != 0;
	}

	public boolean isBit80() {
		return (getValue() & 0x80) != 0;
	}

	public boolean isBit10() {
		return (getValue() & 0x10) != 0;
	}

	public boolean isBit40() {
		return (getValue() & 0x40) != 0;
	}

	public boolean isBit200() {
		return (getValue() & 0x200) != 0;
	}

	public boolean isBit800() {
		return (getValue() & 0x800) != 0;
	}

	public boolean isBit100() {
		return (getValue() & 0x100) != 0;
	}

	public boolean isBit400() {
		return (getValue() & 0x400) != 0;
	}

	public boolean isBit8() {
		return (getValue() & 0x8) != 0;
	}

	public boolean isBit4() {
		return (getValue() & 0x4) != 0;
	}

	public boolean isBit2() {
		return (getValue() & 0x2) != 0;
	}

	public boolean isBit1()
	{
		return (getValue() & 0x1) != 0;
	}

    /**
     * Shared value with all bits clear, so every isBit method returns false.
     */
    public static final FlagValue EMPTY = new FlagValue(0);

}
