package com.lanrobex.office.types;

/**
 * The kind of value an Escher shape property holds, by its number (the id without the blip and
 * complex flags): 1 a plain value, 2 a set of boolean flags, 3 a colour, 6 an array. The values
 * are the TYPE_ constants of the property classes in com.lanrobex.c.e.property.
 */
public class PropertyTypes {
	private static final byte SIMPLE = 1;
	private static final byte FLAGS = 2;
	private static final byte COLOR = 3;
	private static final byte ARRAY = 6;

	/** Vertices, segments, connection sites and directions, handles, guides, inscribe, shade
	 * colours, dash style, wrap polygon. */
	private static final short[] ARRAYS = {0x145, 0x146, 0x151, 0x152, 0x155, 0x156, 0x157,
			0x197, 0x1CF, 0x383};

	/** Fill, fill back and fill modulation, line, line back and line modulation, shadow,
	 * shadow highlight and shadow modulation, 3D extrusion, border colours. */
	private static final short[] COLORS = {0x181, 0x183, 0x185, 0x1C0, 0x1C2, 0x1C3, 0x201,
			0x202, 0x203, 0x287, 0x288, 0x39B, 0x39C, 0x39D, 0x39E};

	public static byte getType(short id) {
		if ((id & 0x3F) == 0x3F) {
			// the last property of each group of 64 holds the group's boolean flags
			return FLAGS;
		}
		for (short array : ARRAYS) {
			if (array == id) {
				return ARRAY;
			}
		}
		for (short color : COLORS) {
			if (color == id) {
				return COLOR;
			}
		}
		return SIMPLE;
	}
}
