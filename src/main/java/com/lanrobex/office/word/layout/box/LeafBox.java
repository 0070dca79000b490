package com.lanrobex.office.word.layout.box;

/**
 * One line of a paragraph. The line layout stores the ascent in offsetX, the count of its chars
 * without the trailing whitespace in offsetY, and the width with that whitespace in gap.
 */
public class LeafBox extends Box {
	private int length;
	private int width;
	private int height;
	private int offsetX;
	private int offsetY;
	private int gap;
	private BoxStyle style;

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	@Override
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	public void setGap(int gap) {
		this.gap = gap;
	}

	/**
	 * The list numbers of the paragraph, on its first line; null outside a list.
	 */
	public BoxStyle getStyle() {
		return style;
	}

	public void setStyle(BoxStyle style) {
		this.style = style;
	}
}
