package com.lanrobex.office.word.props;

/**
 * The color with alpha channel included.
 */

public class ColorValue extends PropertyValue
{
	private static final long serialVersionUID = 8491500895275955180L;

    /**
     * AUTO keeps value 0; only the auto flag tells it apart.
     */
    public static final ColorValue AUTO = new ColorValue(true);

	private  int value;
	private boolean auto;
	private ColorValue(boolean auto)
	{
        this.auto = auto;
	}
	public ColorValue(int penColor)
	{
		value = penColor;
	}

	@Override
    public boolean isEqual(PropertyValue x)
	{
		return (x instanceof ColorValue) &&
			(value == ((ColorValue) x).value)
				&& auto == ((ColorValue) x).auto;
	}

	/**
	 * The value. This a 32 bit ARGB value or -1 for AUTO.
	 */
	public int getIntValue()
	{
		// AUTO and opaque white both return -1 (0xFFFFFFFF), so use isAuto to tell them apart.
		return !auto ? value : -1;
	}

    /**
     * The RGB part of the value, or -1 for AUTO.
     */
    public int getRgb() {
        // Drops the alpha byte: 0x80123456 gives 0x123456.
        return !auto ? (value & 0xFFFFFF) : -1;
    }

    public boolean isAuto() {
        return auto;
    }

	@Override
	public String toString()
	{
		return !auto ?
           "0x" + Integer.toHexString( getIntValue()) : "(auto)";
	}
}
