package com.lanrobex.office.word.paragraph;

/**
 * One side of a border set. Its colour is read without a theme, so theme colours are not
 * resolved.
 */
public class SideBorderParser extends BorderElement {

	public interface SideBorderListener extends BorderElement.BorderListener {
	}

	public SideBorderParser(SideBorderListener listener) {
		super(listener, null);
	}
}
