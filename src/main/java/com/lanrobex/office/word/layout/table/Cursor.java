/*
 * Holds a position inside the table layout: x and y coordinates, the box and table cell it falls
 * in, the enclosing table and its parent, nesting depth, row offset and a right-to-left flag.
 * Callers read it through getters and move state between cursors with copyFrom, copyAll or
 * copyPosition. reset clears everything except textPos, height and ascent.
 */
package com.lanrobex.office.word.layout.table;

import com.lanrobex.office.word.layout.box.Box;
import com.lanrobex.office.word.layout.box.TableBox;
import com.lanrobex.office.word.layout.box.TableCellBox;

public class Cursor {
	/**
	 * Character position. copyFrom carries it over, copyAll does not, and reset leaves it
	 * unchanged.
	 */
	public int textPos = 0;
	protected int x = 0;
	protected int y = 0;
	protected int offsetOfRow = 0;
	protected Box box = null;
	/**
	 * No method here resets or copies height and ascent; only toString reads them.
	 */
	protected int height;
	protected int ascent;
	protected TableCellBox cell = null;
	protected Box table = null;
	protected int tableLevel = 0;
	protected Box parentTable = null;
	protected int cellX;
	protected int boxY = 0;
	protected int upBoxOffset = 0;
	protected int downBoxOffset = 0;
	protected boolean rtol = false;

	public Box getBox() {
		return box;
	}

	/**
	 * Returns the box's height, not a text length. With no box set (see hasBox), this dereferences
	 * null.
	 */
	public int getBoxLength() {
		return box.getHeight();
	}

	public int getBoxY() {
		return boxY;
	}

	public TableCellBox getCell() {
		return cell;
	}

	/**
	 * Returns the same cell object as getCell.
	 */
	public TableCellBox getRow() {
		return cell;
	}

	public int getLineTop() {
		return boxY;
	}

	public int getRowOffset() {
		return offsetOfRow;
	}

	public int getCellX() {
		return cellX;
	}

	public int getDownBoxOffset() {
		return downBoxOffset;
	}

	public int getOffsetOfRow() {
		return offsetOfRow;
	}

	public Box getParentTable() {
		return parentTable;
	}

	/**
	 * Casts the stored table box, so that box must be a TableBox or null, or the cast throws
	 * ClassCastException.
	 */
	public TableBox getTable() {
		return (TableBox) table;
	}

	public int getUpBoxOffset() {
		return upBoxOffset;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void reset() {
		x = 0;
		y = 0;
		offsetOfRow = 0;
		box = null;
		cell = null;
		table = null;
		tableLevel = 0;
		parentTable = null;
		cellX = 0;
		boxY = 0;
		upBoxOffset = 0;
		downBoxOffset = 0;
		rtol = false;
	}

	public boolean isRtol() {
		return rtol;
	}

	public boolean hasBox() {
		return box != null;
	}

	public void copyFrom(Cursor cursor) {
		textPos = cursor.textPos;
		x = cursor.x;
		y = cursor.y;
		offsetOfRow = cursor.offsetOfRow;
		box = cursor.box;
		cell = cursor.cell;
		table = cursor.table;
		parentTable = cursor.parentTable;
		tableLevel = cursor.tableLevel;
		cellX = cursor.cellX;
		boxY = cursor.boxY;
		upBoxOffset = cursor.upBoxOffset;
		downBoxOffset = cursor.downBoxOffset;
		rtol = cursor.rtol;
	}

	/**
	 * copy position x,y
	 */
	public void copyPosition(Cursor cursor) {
		x = cursor.x;
		y = cursor.y;
	}

	/**
	 * Same as copyFrom except that textPos keeps its current value. Box, cell and table references
	 * are shared with the source by assignment.
	 */
	public void copyAll(Cursor cursor) {
		x = cursor.x;
		y = cursor.y;
		offsetOfRow = cursor.offsetOfRow;
		box = cursor.box;
		cell = cursor.cell;
		table = cursor.table;
		parentTable = cursor.parentTable;
		tableLevel = cursor.tableLevel;
		cellX = cursor.cellX;
		boxY = cursor.boxY;
		upBoxOffset = cursor.upBoxOffset;
		downBoxOffset = cursor.downBoxOffset;
		rtol = cursor.rtol;
	}

	@Override
	public String toString() {
		return "Cursor [ascent=" + ascent + ", box=" + box + ", boxY=" + boxY
				+ ", cell=" + cell + ", cellX=" + cellX + ", downBoxOffset="
				+ downBoxOffset + ", height=" + height + ", offsetOfRow="
				+ offsetOfRow + ", parentTable=" + parentTable + ", rtol="
				+ rtol + ", table=" + table + ", tableLevel=" + tableLevel
				+ ", textPos=" + textPos + ", upBoxOffset=" + upBoxOffset
				+ ", x=" + x + ", y=" + y + "]";
	}
}
