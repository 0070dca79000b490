/*
 * Extends an integer property with a color int. Equality requires both the integer and the color
 * to match.
 */
package com.lanrobex.office.word.props;

/**
 * An integer pattern value with an additional color.
 */

public class UnderlineValue extends IntProperty
{
	private static final long serialVersionUID = -7921719704802836341L;

	private int color;

	public UnderlineValue(int pattern, int color)
	{
		super(pattern);
		this.color = color;
	}


	@Override
    public boolean isEqual(PropertyValue x)
	{
		// The instanceof check comes first so the casts cannot fail. A plain IntProperty with the
		// same integer is therefore never equal to an UnderlineValue.
		return (x instanceof UnderlineValue)
				&& super.isEqual((IntProperty) x) &&
				(color == ((UnderlineValue) x).color);
	}

	public int getColor()
	{
		return color;
	}

  public static final int TYPE_0 = 0;
  public static final int TYPE_1 = 1;
  public static final int TYPE_2 = 2;
  public static final int TYPE_3 = 3;
  public static final int TYPE_4 = 4;
  public static final int TYPE_5 = 5;
  public static final int TYPE_6 = 6;
  public static final int TYPE_7 = 7;
}
