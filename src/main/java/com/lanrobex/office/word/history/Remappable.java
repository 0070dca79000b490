package com.lanrobex.office.word.history;

/**
 * A style part whose font, style and list references are renumbered when it is copied into
 * another document.
 */
public interface Remappable {
	void apply(StyleRemapper remapper);
}
