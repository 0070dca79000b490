package com.lanrobex.graphics;

/**
 * A colour as an ARGB int. A colour given without alpha is opaque.
 */
public class RgbColor {
	private final int argb;

	/** An opaque colour from its 0xRRGGBB value. */
	public RgbColor(int rgb) {
		this(rgb, false);
	}

	/** The colour as given when it has its alpha, else opaque. */
	public RgbColor(int argb, boolean hasAlpha) {
		this.argb = hasAlpha ? argb : 0xff000000 | argb;
	}

	public RgbColor(int red, int green, int blue) {
		this(red << 16 | green << 8 | blue);
	}

	public int getRgb() {
		return argb;
	}
}
