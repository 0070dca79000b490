/*
 * Describes a border by style number, width and optional color. The create factory maps the NONE
 * and NIL styles to shared instances and builds a new border for any other style. The constructor
 * ignores styles outside 0 to 26 and leaves the defaults in place. Equality compares style, width
 * and color, and two null colors count as equal.
 */
package com.lanrobex.office.word.props;

/**
 * This is a border.
 */

public class Border extends PropertyValue
{
	private static final long serialVersionUID = 464651082183755440L;
	protected int type = 0;
	/**
	 * Default width, also published as DEFAULT_WIDTH. It is kept when the constructor rejects the
	 * style.
	 */
	protected int width = 4;
	protected ColorValue  color;

    public static final Border NIL = new Border();
	public static final Border NONE = new Border( Style.NONE);

	private Border(){}
	private Border(int style)
	{
		this.type = style;
	}

	/**
	 * For style 1 or 0 the width and color arguments are discarded and a shared instance is
	 * returned. For example, create(1, 8, c) yields NONE with width 4.
	 */
	public static Border create(int style, int width, ColorValue color )
	{
		switch ( style )
		{
			case Style.NONE: return NONE;
			case Style.NIL: return NIL;
		}
		return new Border( style, width, color );
	}

	protected Border( int style, int size, ColorValue col)
	{
		// An out-of-range style returns early, so style 30 gives type 0, width 4 and a null color
		// whatever the other arguments are.
		if ((style < 0) || (style > 26))
		{
			return;
		}

		this.type = style;
		this.width = size;
		this.color = col;
	}

	@Override
    public boolean isEqual(PropertyValue x)
	{
		// A null color here equals only a null color there. A non-null color is compared with
		// ColorValue.isEqual, which returns false for a null argument.
		return (x instanceof Border) &&
				(type == ((Border) x).type) &&
				(width == ((Border) x).width) &&
				(color == null ? ((Border) x).color == null : color.isEqual(((Border) x).color));
	}

    public int getType() {
        return type;
    }

	public ColorValue getColor()
	{
		return color;
	}

	public int getSize()
	{
		return width;
	}

	@Override
	public String toString()
	{
		if ( color != null ) {
			return "Border(" + type + ", " + width + ", " + color.toString() + ")";
		}
		else {
			return "Border(" + type + ", " + width + ", )";
		}
	}

	/**
	 * Border style.
	 */
	public static class Style
	{
		public static final int NONE = 1;
		public static final int NIL = 0;
        public static final int STYLE_6 = 6;
        public static final int STYLE_13 = 13;
        public static final int STYLE_20 = 20;
        public static final int STYLE_24 = 24;
        public static final int STYLE_26 = 26;
        public static final int STYLE_17 = 17;
        public static final int STYLE_7 = 7;
        public static final int STYLE_10 = 10;
        public static final int STYLE_14 = 14;
        public static final int STYLE_9 = 9;
        public static final int STYLE_5 = 5;
        public static final int STYLE_25 = 25;
        public static final int STYLE_22 = 22;
        public static final int STYLE_19 = 19;
        public static final int STYLE_12 = 12;
        public static final int STYLE_2 = 2;
        public static final int STYLE_23 = 23;
        public static final int STYLE_21 = 21;
        public static final int DOUBLE = 4;
        public static final int STYLE_15 = 15;
        public static final int STYLE_16 = 16;
        public static final int STYLE_8 = 8;
        public static final int STYLE_11 = 11;
        public static final int STYLE_18 = 18;
        public static final int STYLE_3 = 3;
	}

	public static final int DEFAULT_WIDTH = 4;
}
