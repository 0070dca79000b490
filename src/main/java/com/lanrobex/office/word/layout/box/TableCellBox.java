/*
 * A column whose height adds marginTop and marginBottom around its stacked children, while its
 * width is a stored value set from outside rather than the widest child. Margin, padding and
 * spacing setters take floats and keep ints.
 */
package com.lanrobex.office.word.layout.box;

/**
 * A table cell: a column of boxes inside its margins. index is its place among the cells of its
 * table and span the cells it is merged with, or null.
 */
public class TableCellBox extends ColumnBox {
	public int index;
	public TableBox.IndexList span;
	/**
	 * Overrides ColumnBox's widest-child width, so a cell keeps its set width even when its lines
	 * are narrower.
	 */
	private int width;
	private int marginLeft;
	private int marginRight;
	private int marginTop;
	private int marginBottom;
	private int paddingLeft;
	private int paddingRight;
	private int paddingTop;
	private int spacing;

	@Override
	public int getType() {
		return 3;
	}

	@Override
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	protected int getTopInset() {
		return marginTop;
	}

	@Override
	protected int getBottomInset() {
		return marginBottom;
	}

	public int getIndex() {
		return index;
	}

	public boolean hasSpan() {
		return span != null;
	}

	/**
	 * Requires span to be set; check hasSpan first.
	 */
	public int getSpanStart() {
		return span.minIndex();
	}

	public int getSpanEnd() {
		return span.maxIndex();
	}

	public int getMarginLeft() {
		return marginLeft;
	}

	/**
	 * The cast truncates toward zero, so 4.9 becomes 4.
	 */
	public void setMarginLeft(float marginLeft) {
		this.marginLeft = (int) marginLeft;
	}

	public int getMarginRight() {
		return marginRight;
	}

	public void setMarginRight(float marginRight) {
		this.marginRight = (int) marginRight;
	}

	public int getMarginTop() {
		return marginTop;
	}

	public void setMarginTop(float marginTop) {
		this.marginTop = (int) marginTop;
	}

	public int getMarginBottom() {
		return marginBottom;
	}

	public void setMarginBottom(float marginBottom) {
		this.marginBottom = (int) marginBottom;
	}

	public void setPaddingLeft(float paddingLeft) {
		this.paddingLeft = (int) paddingLeft;
	}

	public void setPaddingRight(float paddingRight) {
		this.paddingRight = (int) paddingRight;
	}

	public void setPaddingTop(float paddingTop) {
		this.paddingTop = (int) paddingTop;
	}

	public void setSpacing(float spacing) {
		this.spacing = (int) spacing;
	}
}
