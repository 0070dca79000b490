package com.lanrobex.office.word.chars;

/**
 * A node of a piece table: a slice of text or a table of slices.
 */
public interface PieceNode {
	int length();
}
