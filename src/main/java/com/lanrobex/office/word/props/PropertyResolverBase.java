package com.lanrobex.office.word.props;

import com.lanrobex.office.word.styles.Style;

/**
 * Base of the resolvers that look a run property up through the run, its styles and the
 * document defaults. A subclass overrides findProperty or getVisibleProperty; each of the two
 * falls back on the other.
 */
public abstract class PropertyResolverBase extends AbstractPropertyResolver {

	/**
	 * The resolved value without the defaults, or null.
	 */
	public PropertyValue findProperty(int key) {
		return getVisibleProperty(key);
	}

	@Override
	public PropertyValue getVisibleProperty(int key) {
		return findProperty(key);
	}

	@Override
	public PropertyValue getRawProperty(int key) {
		return findProperty(key);
	}

	protected final PropertyValue queryProperty(int key) {
		return findProperty(key);
	}

	protected final PropertyValue getDefaultValue(int key) {
		return findDefaultValue(key);
	}

	/**
	 * The run property of a character or paragraph style, following its base styles.
	 */
	protected final PropertyValue findInStyle(Style style, int key) {
		return findSpanStyleValue(style, key);
	}

	public boolean isPositioned() {
		return false;
	}

	public boolean isSpecial() {
		return false;
	}
}
