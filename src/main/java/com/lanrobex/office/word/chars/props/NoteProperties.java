package com.lanrobex.office.word.chars.props;

import com.lanrobex.office.word.props.PropertyCollection;

/**
 * Closes one footnote or endnote in its story; id 1500 holds its number kind.
 */
public class NoteProperties extends PropertyCollection {
	private static final long serialVersionUID = 1L;
}
