package com.privivik.ops;

import com.talvetix.core.metafile.records.TextOut;

/**
 * A string drawn at (x, y) with the selected font, text colour and alignment: the drawing of
 * TextOut without its clip options.
 */
public class TextElement extends TextOut {

	public TextElement(int x, int y, String text) {
		super(x, y, text);
	}
}
