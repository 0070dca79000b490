package com.lanrobex.office.word.layout.box;

/**
 * The list label of a paragraph: the list it belongs to and the number of each level down to its
 * own.
 */
public class BoxStyle {
	public int listId;
	public int[] levels;
}
