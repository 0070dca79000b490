/*
 * Holds a font's height, weight, style flags, rotation and typeface, and writes them to the
 * context paint when rendered. render calls applyPaint to set the background colour and text size,
 * rescales the size from font metrics, sets the typeface and finally selects itself in the state.
 * The constructor normalises the height, and the setters store values without that normalisation.
 */
package com.privivik.ops;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.talvetix.core.draw.GraphicsContext;

public class TextStyle extends Element {
	public static final byte FLAG_MASK_LOW = 0x0F;
	public static final byte FLAG_MASK_MID = 0x10;
	public static final byte FLAG_MASK_HIGH = 0x20;

	public static final byte ALIGN_LEFT = 0x00;
	public static final byte ALIGN_CENTER = 0x01;
	public static final byte ALIGN_RIGHT = 0x02;
	
	public static final byte VALIGN_TOP = 0x00;
	public static final byte VALIGN_MIDDLE = 0x01;
	public static final byte VALIGN_BOTTOM = 0x02;
	
	public static final byte SPACING_NONE = 0x00;
	public static final byte SPACING_SMALL = 0x10;
	public static final byte SPACING_MEDIUM = 0x20;
	public static final byte SPACING_LARGE = 0x30;
	public static final byte SPACING_XLARGE = 0x40;
	public static final byte SPACING_XXLARGE = 0x50;
	
	/**
	 * DEFAULT_SIZE and MAX_SIZE share the value 100.
	 */
	public static final int DEFAULT_SIZE = 100;
	public static final int MAX_SIZE = 100;
	
	public static final int WEIGHT_NORMAL = 400;
	public static final int WEIGHT_BOLD = 700;
	public static final int WEIGHT_BLACK = 900;

	public static final byte CHARSET_ANSI = 0x00;
	public static final byte CHARSET_DEFAULT = 0x01;
	public static final byte CHARSET_SYMBOL = 0x02;
	public static final byte CHARSET_MIN = -128;
	public static final byte CHARSET_NONE = -1;
	
	public static final byte FAMILY_DEFAULT = 0x00;
	public static final byte FAMILY_SERIF = 0x01;
	public static final byte FAMILY_SANS = 0x02;
	public static final byte FAMILY_MONO = 0x03;
	public static final byte FAMILY_SCRIPT = 0x04;
	public static final byte FAMILY_DECORATIVE = 0x05;
	public static final byte FAMILY_SYSTEM = 0x06;

	public static final byte PITCH_DEFAULT = 0x00;
	public static final byte PITCH_FIXED = 0x01;
	public static final byte PITCH_VARIABLE = 0x02;
	private Typeface typeface;
	private int height;

	private int weight;
	private boolean italic;
	private boolean bold;
	private boolean underline;
	private int cachedMode = 1;
	private int cachedColor = 0xFF000000;
	private int cachedTextColor = 0xFF000000;
	/**
	 * Stored negated; a rot of 900 gives -π/2.
	 */
	private double rotationRadians;
	private String fontName;
	private int family;
	/**
	 * Keeps the size as passed, zero or negative included, while height is normalised.
	 */
	private int rawSize;

	public TextStyle(int x, int rot, int wgt, boolean bld, boolean ital, boolean undrln, byte fam, String name) {
		rawSize = x;
		// A size of 0 becomes 12 and a negative size is made positive, so -16 gives height 16 with
		// rawSize -16.
		height = x == 0 ? 12 : x;

		height = Math.abs(height);
		weight = wgt;
		family = fam;
		// fontName keeps the untrimmed name, and only the lookup below uses the trimmed one.
		fontName = name;
		boolean fontFound = false;
		name = name.trim();
		
		// Style 0 asks for a normal typeface; the bold and italic flags are stored but never
		// passed to Typeface.create.
		typeface = Typeface.create(name, 0);
		
		// fontFound depends only on whether Typeface.create returned null.
		fontFound = (typeface != null);
		
		bold = bld;
		italic = ital;
		underline = undrln;
		if (fontFound == false) {
			if (name.toLowerCase().indexOf("courier") != -1) {
			}
			if (name.toLowerCase().indexOf("arial") != -1) {
			}
			if (name.toLowerCase().indexOf("times") != -1 || name.toLowerCase().indexOf("roman") != -1) {
			}		
			if (name.toLowerCase().indexOf("symbol") != -1) {
			}
		}
		
		// Rotation is given in tenths of a degree
		rotationRadians = (-rot / 1800d) * Math.PI;
	}

	/**
	 * The context paint must be a TextPaint. The background colour is written only when the
	 * background mode, background colour or text colour differ from the cached values. The first
	 * call with mode 1 and black for both leaves it untouched. The text colour is left to the text
	 * ops, so a font selected over a pen keeps the pen's colour. The text size is set on every call.
	 */
	public void applyPaint(GraphicsContext context, RenderState state) {
		TextPaint p = (TextPaint) context.getPaint();
		if (state.getBkMode() != cachedMode || state.getBkColor() != cachedColor
				|| state.getTextColor() != cachedTextColor) {
			cachedMode = state.getBkMode();
			cachedColor = state.getBkColor();
			cachedTextColor = state.getTextColor();
			
			
			// In mode 2 the paint's background takes the state's background colour; every other
			// mode sets opaque black.
			if (cachedMode == 2) {
				p.bgColor = cachedColor;
			} else {
				p.bgColor = 0xFF000000;
			}
		}
		
		// mapHeight's result is made positive, so a mapped height of -20 gives a text size of 20.
		p.setTextSize(new Float(Math.abs(state.mapHeight(height))));
		
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public int getHeight() {
		return height;
	}

	public int getLineSpacing() {
		// Integer division plus one, so a height of 28 gives 3 and a height of 12 gives 1.
		return (height / 14) + 1;
	}

	public double getRotationRadians() {
		return rotationRadians;
	}

	public double getRotationAngle() {
		// Returns the same radian value as getRotationRadians, not degrees.
		return rotationRadians;
	}

	public boolean isUnderline() {
		return underline;
	}

	public boolean isItalic() {
		return italic;
	}

	@Override
	public void render(GraphicsContext context, RenderState state) {
		applyPaint(context, state);
		Paint.FontMetrics metrics = context.getPaint().getFontMetrics();
		// The constructor always leaves height positive; a zero or negative value set by setHeight
		// skips this rescale.
		if (height > 0) {
			// Scale the text size by the ratio of the full line height to ascent plus descent
			context.getPaint().setTextSize(context.getPaint().getTextSize() * (metrics.bottom - metrics.top) / (metrics.ascent + metrics.descent));			
		}
		// The typeface is set after the size, so the metrics above come from the paint's previous
		// typeface.
		context.getPaint().setTypeface(typeface);
		// The state is told about the selection only after the paint is fully updated.
		state.selectObject(this);
		
	}

	public void setFontName(String s) {
		fontName = s;
	}
	public void setHeight(int s) {
		// The value is stored as given, without the constructor's 0-to-12 or absolute-value steps.
		height = s;
	}
	public void setBold(boolean s) {
		bold = s;
	}


	public void setUnderline(boolean s) {
		underline = s;
	}
	public void setRotationRadians(double s) {
		rotationRadians = s;
	}


	public void setItalic(boolean s) {
		italic = s;
	}
	
	public void setWeight(int s) {
		weight = s;
	}
}
