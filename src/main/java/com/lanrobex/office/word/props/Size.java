/*
 * A width and height pair used as a list item, compared and hashed by value.
 */
package com.lanrobex.office.word.props;

/**
 * Width and height.
 */

public class Size implements ListItem
{
	private static final long serialVersionUID = 983317074379464423L;

	public static final int UNSET = -1;
	public static final int ZERO = 0;

	protected  int width;
	protected  int height;
	public Size(int aWidth, int aHeight)
	{
		this.width = aWidth;
		this.height = aHeight;
	}

	/**
	 * Shared default with width UNSET (-1) and height 0.
	 */
	public static final Size DEFAULT = new Size(UNSET, ZERO);


    @Override
    public Object clone()
	{
		return new Size(width, height);
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof Size))
			return false;
		Size other = (Size) o;
		return width == other.width && height == other.height;
	}

	@Override
	public int hashCode()
	{
		// For example, width 10 and height 2 give 10 + 62 = 72. Sizes that are equal under equals
		// always hash alike.
		return width + 31 * height;
	}

	public int getHeight()
	{
		return height;
	}

	public int getWidth()
	{
		return width;
	}

	@Override
	public String toString()
	{
		return "(" + width + ", " + height + ")";
	}
}
