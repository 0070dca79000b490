package com.lanrobex.office.word.props;

/**
 * A font description: the name of the typeface, its family and its
 * character set.
 */

public class FontDescriptor extends ColorValue
{
	private static final long serialVersionUID = 2016454344491269971L;

	public static final int MASK = 0xff;

	/** The name of the font. The font itself is not in here. */
	protected String name;

	/**
	 * penColor goes to ColorValue, whose isEqual compares only color and auto, so name, family and
	 * charset play no part in equality.
	 */
	public FontDescriptor(int penColor, String typeface, int family, int charSet)
	{
		super(penColor);
		this.name = typeface;
		this.charset = charSet;
		this.family = family;
	}

	/**
	 * The name of the typeface.
	 */
	public String getName()
	{
		return name;
	}

	public int getFamily()
	{
		return family;
	}

	public int getCharset()
	{
		return charset;
	}

	protected int charset;
	protected int family;

	public static final int ZERO = 0;
}
