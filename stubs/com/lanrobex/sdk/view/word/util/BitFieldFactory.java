/*
 * Stand-in for the maker of {@link BitField}s; create is getInstance under another name.
 */
package com.lanrobex.sdk.view.word.util;

public class BitFieldFactory {
	public static BitField getInstance(int mask) {
		return new BitField(mask);
	}

	public static BitField create(int mask) {
		return new BitField(mask);
	}
}
