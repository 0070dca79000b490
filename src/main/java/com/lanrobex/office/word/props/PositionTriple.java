/*
 * A row, position and column triple used as a list item, exposed only through getters. Clone,
 * equals and hashCode work on the values, so lists of triples compare by content.
 */
package com.lanrobex.office.word.props;

/**
 * A triple of row, position and column.
 */

public class PositionTriple implements ListItem
{
	private static final long serialVersionUID = -1328270912557758360L;

	protected  int row;

	protected  int position;

	protected  int column;

	public PositionTriple(int row, int pos, int col)
	{
		this.row = row;
		this.position = pos;
		this.column = col;
	}


	@Override
	public Object clone()
	{
		return new PositionTriple( row, position, column);
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof PositionTriple))
			return false;
		PositionTriple other = (PositionTriple) o;
		return row == other.row && position == other.position && column == other.column;
	}

	@Override
	public int hashCode()
	{
		// Weights the fields by powers of 31. For example, (1, 2, 3) hashes to 1 + 62 + 2883 =
		// 2946. Overflow wraps, which hashCode permits.
		return row + 31 * position + 961 * column;
	}

	public int getRow()
	{
		return row;
	}

	public int getColumn()
	{
		return column;
	}

	public int getPosition()
	{
		return position;
	}

	@Override
	public String toString()
	{
		return "(" + row + ", " + position + ", " + column +  ")";
	}

	/**
	 * Several KIND constants share a value; for example, KIND_A and KIND_C are both 5, so they
	 * cannot be told apart by value.
	 */
	public static final int KIND_A = 5;
	public static final int KIND_B = 3;
	public static final int KIND_C = 5;
	public static final int KIND_D = 2;
	public static final int KIND_E = 0;
	public static final int KIND_F = 4;
	public static final int KIND_G = 1;
	public static final int KIND_H = 6;
	public static final int KIND_I = 6;
	public static final int KIND_J = 3;
	public static final int KIND_K = 6;
	public static final int KIND_L = 6;
	public static final int KIND_M = 0;
	public static final int KIND_N = 4;
	public static final int KIND_Z = 2;
	public static final int NONE = 1;
}
