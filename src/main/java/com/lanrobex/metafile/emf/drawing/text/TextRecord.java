package com.lanrobex.metafile.emf.drawing.text;

import android.graphics.Point;

/**
 * A run of text a metafile draws: its reference point, its characters and the advances between
 * them.
 */
public interface TextRecord {
	Point getPosition();

	String getString();

	int getDxCount();

	int[] getDx();
}
