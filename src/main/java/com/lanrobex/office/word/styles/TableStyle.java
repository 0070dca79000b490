/*
 * Table style made of TableStylePart objects, each holding span, paragraph, row, table and cell
 * property sets. Parts sit in fixed slots: two column slots (first and last), two row slots (first
 * and last), four border parts, the whole-table part, four cell slots and a default part. Band
 * lookups reuse the two column slots. apply remaps the base index first, then every part that is
 * not null.
 */
package com.lanrobex.office.word.styles;

import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.history.Remappable;
import com.lanrobex.office.word.history.StyleRemapper;

import java.io.Serializable;

public class TableStyle extends Style {
	/**
	 * Bundle of five property sets; apply passes each one to the remapper's character-property
	 * remapping.
	 */
	public static class TableStylePart implements Remappable, Serializable {
		private static final long serialVersionUID = 5990343192254033054L;
		private PropertySet spanProps;
		private PropertySet paragraphProps;
		private PropertySet rowProps;
		private PropertySet tableProps;
		private PropertySet cellProps;

		public PropertySet getCellProps() {
			return cellProps;
		}

		public PropertySet getParagraphProps() {
			return paragraphProps;
		}

		public PropertySet getRowProps() {
			return rowProps;
		}

		public PropertySet getSpanProps() {
			return spanProps;
		}

		public PropertySet getTableProps() {
			return tableProps;
		}

		@Override
		public void apply(StyleRemapper remapper) {
			remapper.remapCharacterProperties(spanProps);
			remapper.remapCharacterProperties(paragraphProps);
			remapper.remapCharacterProperties(tableProps);
			remapper.remapCharacterProperties(rowProps);
			remapper.remapCharacterProperties(cellProps);
		}

		public void setCellProps(PropertySet cellProps) {
			this.cellProps = cellProps;
		}

		public void setParagraphProps(PropertySet paragraphProps) {
			this.paragraphProps = paragraphProps;
		}

		public void setRowProps(PropertySet rowProps) {
			this.rowProps = rowProps;
		}

		public void setSpanProps(PropertySet spanProps) {
			this.spanProps = spanProps;
		}

		public void setTableProps(PropertySet tableProps) {
			this.tableProps = tableProps;
		}
	}

	public static final int PART_0 = 0;
	public static final int PART_1 = 1;
	public static final int PART_2 = 2;
	public static final int PART_3 = 3;
	private static final long serialVersionUID = 628930541638040008L;
	/**
	 * Slot PART_0 holds the first entry and PART_1 the last. getBandStyle reads the column slots
	 * as well.
	 */
	private TableStylePart columnStyles[] = new TableStylePart[2];
	private TableStylePart rowStyles[] = new TableStylePart[2];
	private TableStylePart topBorderStyle;
	private TableStylePart bottomBorderStyle;
	private TableStylePart leftBorderStyle;
	private TableStylePart rightBorderStyle;
	private TableStylePart wholeTableStyle;
	/**
	 * Four cell slots, indexed 0 to 3 by getCellStyle and setCellStyle.
	 */
	private TableStylePart cellStyles[] = new TableStylePart[4];
	/**
	 * Starts as an empty part, unlike the other parts, which stay null until set.
	 */
	private TableStylePart defaultPart = new TableStylePart();
	/**
	 * Both band sizes start at 0, which getBandStyle treats as 1.
	 */
	private int bandRows = 0;
	private int bandColumns = 0;

	public static final int PART_0_ALT = 0;
	public static final int PART_1_ALT = 1;

	/**
	 * An index outside 0 to 3 throws AssertionError even when assertions are disabled, because the
	 * error is thrown directly.
	 */
	public TableStylePart getCellStyle(int i) {
		if (i < 0 || i >= cellStyles.length) {
			throw new AssertionError();
		}
		return cellStyles[i];
	}

	/**
	 * Alternates between the two row slots by parity: even rows get the first-row slot and odd
	 * rows the last-row slot, so row 3 gives slot 1. A negative i gives a negative remainder and
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public TableStylePart getRowStyle(int i) {
		return rowStyles[i % 2];
	}

	public TableStylePart getFirstRowStyle() {
		return rowStyles[PART_0];
	}

	public TableStylePart getFirstColumnStyle() {
		return columnStyles[PART_0];
	}

	public TableStylePart getTopBorderStyle() {
		return topBorderStyle;
	}

	public TableStylePart getBottomBorderStyle() {
		return bottomBorderStyle;
	}

	public TableStylePart getLeftBorderStyle() {
		return leftBorderStyle;
	}

	public TableStylePart getRightBorderStyle() {
		return rightBorderStyle;
	}

	public TableStylePart getLastRowStyle() {
		return rowStyles[PART_1];
	}

	public TableStylePart getLastColumnStyle() {
		return columnStyles[PART_1];
	}

	public TableStylePart getWholeTableStyle() {
		return wholeTableStyle;
	}

	/**
	 * Reads the same two-slot columnStyles array as the first- and last-column getters. A negative
	 * column throws ArrayIndexOutOfBoundsException, as in getRowStyle.
	 */
	public TableStylePart getBandStyle(int column) {
		// band size is clamped to 1..3
		int bandStep = bandColumns < 1 ? 1 : bandColumns;
		if (bandStep > 3) {
			bandStep = 3;
		}
		// Example with bandColumns 2: columns 0 and 1 use slot 0, columns 2 and 3 use slot 1, and
		// columns 4 and 5 use slot 0 again. A bandColumns of 0 behaves like 1, and 5 behaves like 3.
		return columnStyles[(column / bandStep) % 2];
	}

	public void setBandColumns(int bandColumns) {
		this.bandColumns = bandColumns;
	}

	public void setBandRows(int bandRows) {
		this.bandRows = bandRows;
	}

	@Override
	public int getType() {
		return TYPE_TABLE;
	}

	@Override
	public void apply(StyleRemapper remapper) {
		// The base index is remapped first, then each part. applyPart skips null parts, so slots
		// that were never set need no check here.
		super.apply(remapper);
		applyPart(defaultPart, remapper);
		applyPart(wholeTableStyle, remapper);
		applyPart(bottomBorderStyle, remapper);
		applyPart(rightBorderStyle, remapper);
		applyPart(topBorderStyle, remapper);
		applyPart(leftBorderStyle, remapper);
		for (TableStylePart part : columnStyles) {
			applyPart(part, remapper);
		}
		for (TableStylePart part : rowStyles) {
			applyPart(part, remapper);
		}
		for (TableStylePart part : cellStyles) {
			applyPart(part, remapper);
		}
	}

	private final void applyPart(TableStylePart part, StyleRemapper remapper) {
		if (part != null) {
			part.apply(remapper);
		}
	}

	/**
	 * Uses the same 0 to 3 bounds check as getCellStyle.
	 */
	public void setCellStyle(int i, TableStylePart part) {
		if (i < 0 || i >= cellStyles.length) {
			throw new AssertionError();
		}
		cellStyles[i] = part;
	}

	public void setFirstRowStyle(TableStylePart part) {
		rowStyles[PART_0] = part;
	}

	public void setFirstColumnStyle(TableStylePart part) {
		columnStyles[PART_0] = part;
	}

	public void setTopBorderStyle(TableStylePart topBorderStyle) {
		this.topBorderStyle = topBorderStyle;
	}

	public void setBottomBorderStyle(TableStylePart bottomBorderStyle) {
		this.bottomBorderStyle = bottomBorderStyle;
	}

	public void setLeftBorderStyle(TableStylePart leftBorderStyle) {
		this.leftBorderStyle = leftBorderStyle;
	}

	public void setRightBorderStyle(TableStylePart rightBorderStyle) {
		this.rightBorderStyle = rightBorderStyle;
	}

	public void setLastRowStyle(TableStylePart part) {
		rowStyles[PART_1] = part;
	}

	public void setLastColumnStyle(TableStylePart part) {
		columnStyles[PART_1] = part;
	}

	public void setWholeTableStyle(TableStylePart wholeTableStyle) {
		this.wholeTableStyle = wholeTableStyle;
	}

	/**
	 * Can be set to null; apply then skips it, and getDefaultPart returns null.
	 */
	public void setDefaultPart(TableStylePart defaultPart) {
		this.defaultPart = defaultPart;
	}

	public TableStylePart getDefaultPart() {
		return defaultPart;
	}
}
