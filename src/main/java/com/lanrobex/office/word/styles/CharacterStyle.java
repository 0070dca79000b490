/*
 * Character style with a linked style index and a character property set. apply remaps the base
 * index first, then the linked index, then the property set through StyleRemapper. ParagraphStyle
 * extends this class, so paragraph styles carry these fields too.
 */
package com.lanrobex.office.word.styles;

import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.history.StyleRemapper;

public class CharacterStyle extends Style {

	private static final long serialVersionUID = 836442031041706837L;

	public CharacterStyle() {
	}

	/**
	 * Linked style index, -1 while unset. The field is package-private, so other classes in this
	 * package can set it directly.
	 */
	int characterIndex = -1;

	private PropertySet characterProps;

	public int getLinkedStyleIndex() {
		return characterIndex;
	}

	@Override
	public int getType() {
		return TYPE_CHARACTER;
	}

	/**
	 * Style.apply remaps the style index first. A linked style index of -1 means unset and is left
	 * unchanged.
	 */
	@Override
	public void apply(StyleRemapper remapper) {
		super.apply(remapper);
		int linkedStyleIndex = getLinkedStyleIndex();
		if (linkedStyleIndex != -1) {
			setLinkedStyleIndex(remapper.mapStyleIndex(linkedStyleIndex));
		}
		// characterProps is still null here if setCharacterProps was never called, and it is
		// passed to the remapper as it is.
		remapper.remapCharacterProperties(characterProps);
	}

	public void setLinkedStyleIndex(int linkedStyleIndex) {
		this.characterIndex = linkedStyleIndex;
	}

	public PropertySet getCharacterProps() {
		return characterProps;
	}

	public void setCharacterProps(PropertySet characterProps) {
		this.characterProps = characterProps;
	}
	
	
}
