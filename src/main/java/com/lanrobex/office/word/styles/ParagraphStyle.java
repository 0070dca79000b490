package com.lanrobex.office.word.styles;

import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.history.StyleRemapper;

/**
 * Extends CharacterStyle, so it carries a linked style index and character properties as well as
 * paragraph ones.
 */
public class ParagraphStyle extends CharacterStyle {

	public ParagraphStyle() {
	}

	private static final long serialVersionUID = -8397901372070110579L;
	int paragraphIndex = -1;
	private PropertySet paragraphProps;

	public int getNextStyleIndex() {
		return paragraphIndex;
	}

	public PropertySet getParagraphProps() {
		return paragraphProps;
	}

	@Override
	public int getType() {
		return TYPE_PARAGRAPH;
	}

	/**
	 * super.apply remaps the index and character fields first. A next style index of -1 means unset
	 * and is kept as is.
	 */
	@Override
	public void apply(StyleRemapper remapper) {
		super.apply(remapper);
		int nextStyleIndex = getNextStyleIndex();
		if (nextStyleIndex != -1) {
			setNextStyleIndex(remapper.mapStyleIndex(nextStyleIndex));
		}
		remapper.remapCharacterProperties(paragraphProps);
	}

	public void setNextStyleIndex(int nextStyleIndex) {
		this.paragraphIndex = nextStyleIndex;
	}

	public void setParagraphProps(PropertySet paragraphProps) {
		this.paragraphProps = paragraphProps;
	}
	
	
}
