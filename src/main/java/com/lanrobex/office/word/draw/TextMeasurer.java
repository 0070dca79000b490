/*
 * Holds one set of character formatting (font, bold, italic, size, script, colour, caps mode,
 * decorations) and measures text with an Android TextPaint built from it. Setters only store a
 * value and set a dirty bit. Every measuring call first runs applyScriptSize or resetTextSize,
 * which call refreshPaint to copy the dirty fields into the paint and then set the paint to the
 * base size or, for any non-baseline script, 0.67 of it. Widths are per-character advances written
 * into a reused array. In small-caps mode the text is uppercased and split by findRunEnd into
 * runs; characters changed by uppercasing are measured at 0.72 of the current size. The paint's
 * size depends on which kind of call ran last, so scaled and unscaled results should be read right
 * after their own call.
 */
package com.lanrobex.office.word.draw;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.lanrobex.office.util.IntHolder;
import com.lanrobex.office.util.SprmFlagState;

/**
 * A set of styled text attributes
 */
public class TextMeasurer {
	/**
	 * Reused per-character width arrays that spare an allocation per call; a request longer than
	 * 256 gets a fresh array instead, so the contents only hold until the next measuring call.
	 */
	private static final int WIDTH_CACHE_SIZE = 256;
	private final float[] widthCache = new float[WIDTH_CACHE_SIZE];
	/**
	 * Kept apart from widthCache because fillSmallCapsWidths writes into the caller's widthCache
	 * while using this array as scratch for each run.
	 */
	private final float[] capsWidthCache = new float[WIDTH_CACHE_SIZE];

	/** 1<<0 indicates that the font selection is dirty */
	private static final byte FLAG_FONT_DIRTY = (1 << 0);
	/** 1<<1 means that the "style" is dirty */
	private static final byte FLAG_STYLE_DIRTY = (1 << 1);
	/** 1<<2 means that the text size is dirty */
	private static final byte FLAG_SIZE_DIRTY = (1 << 2);
	/** 1<<3 means the color is dirty */
	private static final byte FLAG_COLOR_DIRTY = (1 << 3);

	private boolean strike;
	private boolean doubleStrike;
	private boolean emboss;

	private int script;
	private boolean bold;
	private boolean italic;

	private String fontName;
	private int color;
	private float baseTextSize;

	private int characterSpacing;
	private TextPaint paint;

	private int underlineStyle;
	private int capsMode;

	private int highlightColor;

	/**
	 * A value of -1 marks it invalid; it is reset whenever the typeface or the paint size changes,
	 * and getGlyphAscent refills it.
	 */
	private float cachedAscent;
	/**
	 * Size last given to the paint, either baseTextSize or baseTextSize * 0.67, so the size
	 * helpers can skip a redundant setTextSize.
	 */
	private float currentTextSize;
	public static final String DEFAULT_FONT_NAME = "Times New Roman";

	/**
	 * Bitmask of the FLAG_* bits; nonzero means the paint lags behind the fields, and only
	 * refreshPaint clears it.
	 */
	private byte dirtyFlags;

	/**
	 * Default size (eleven point)
	 */
	public static final int DEFAULT_FONT_SIZE = 11;

	static final boolean DEBUG = false;

	public static final int UNDERLINE_SINGLE = 1;
	public static final int UNDERLINE_DOUBLE = 2;
	public static final int UNDERLINE_NONE = 0;
	public static final int UNDERLINE_WORDS = 1;

	public static final int CAPS_ALL = 2;
	public static final int CAPS_NONE = 0;
	public static final int CAPS_SMALL = 1;

	public static final int SHADING_FIVE = 5;
	public static final int SHADING_EIGHT = 8;
	public static final int SHADING_FIFTEEN = 15;
	public static final int SHADING_FOURTEEN = 14;
	public static final int SHADING_FOUR = 4;
	public static final int SHADING_SIXTEEN = 16;
	public static final int SHADING_SIX = 6;
	public static final int SHADING_THIRTEEN = 13;
	public static final int SHADING_SEVEN = 7;
	public static final int SHADING_TWELVE = 12;
	public static final int EMPHASIS_MARK_DOT = 2;
	public static final int EMPHASIS_MARK_NONE = 0;
	public static final int EMPHASIS_MARK_COMMA = 1;
	public static final int EMPHASIS_MARK_CIRCLE = 3;
	public static final int SHADING_NINE = 9;

	/** values for {@link #setScript} */
	public static final int SCRIPT_NORMAL = 0;
	public static final int SCRIPT_BASELINE = 0;
	public static final int SCRIPT_SUBSCRIPT = 2;
	public static final int SHADING_TEN = 10;
	public static final int SHADING_ELEVEN = 11;

	/**
	 * Character measured to estimate the glyph ascent
	 */
	private static final char[] PROBE_CHARS = { 'a' };

	/**
	 * With length 300 this returns a new 300-element array that is not kept, so every such call
	 * allocates again; lengths up to 256 share the field.
	 */
	private final float[] ensureWidthCache(int length) {
		final float widthCache[] = this.widthCache;
		return (length > widthCache.length) ? new float[length] : widthCache;
	}

	private final float[] ensureCapsWidthCache(int length) {
		final float[] widthCache = this.capsWidthCache;
		return (length > widthCache.length) ? new float[length] : widthCache;
	}

	/**
	 * Get a new style set
	 */
	public TextMeasurer() {
		fontName = DEFAULT_FONT_NAME;
		color = Color.BLACK;
		baseTextSize = DEFAULT_FONT_SIZE;
		bold = false;
		italic = false;
		underlineStyle = UNDERLINE_NONE;
		strike = false;
		doubleStrike = false;
		emboss = false;

		capsMode = CAPS_NONE;

		highlightColor = Color.BLACK;

		// All four bits are set so that refreshPaint below copies every default into the paint;
		// the paint must be created before that call.
		dirtyFlags = (FLAG_FONT_DIRTY | FLAG_STYLE_DIRTY | FLAG_SIZE_DIRTY | FLAG_COLOR_DIRTY);
		paint = new TextPaint();
		paint.setAntiAlias(true);
		refreshPaint();
	}

	public boolean isBold() {
		return bold;
	}

	public int getCapsMode() {
		return capsMode;
	}

	public boolean hasCapsMode() {
		return capsMode != CAPS_NONE;
	}

	public boolean hasDecoration() {
		return strike || doubleStrike || emboss;
	}

	/**
	 * Runs the typeface step only when font or style is dirty and the size step only when size is
	 * dirty, then clears every bit.
	 */
	private void refreshPaint() {
		if (dirtyFlags != 0) {
			if (isFontNameDirty() || isStyleDirty()) {
				int style;
				if (!bold)
					style = italic ? Typeface.ITALIC : Typeface.NORMAL;
				else
					style = italic ? Typeface.BOLD_ITALIC : Typeface.BOLD;
				// Typeface.create may return a face without the requested style; `what` keeps the
				// requested bits the face lacks, e.g. BOLD_ITALIC requested and only ITALIC found
				// gives BOLD, so fake bold is turned on and the skew stays 0.
				Typeface typeFace = Typeface.create(fontName, style);
				paint.setTypeface(typeFace);
				int what = style & ~typeFace.getStyle();
				paint.setFakeBoldText((what & Typeface.BOLD) != 0);
				if ((what & Typeface.ITALIC) != 0) {
					paint.setTextSkewX(-0.25f);
				} else {
					paint.setTextSkewX(0f);
				}
				cachedAscent = -1f;
			}
			if (isColorDirty()) {
				paint.setColor(color);
			}
			if (isSizeDirty()) {
				// This resets the paint to the base size even for sub/superscript text;
				// applyScriptSize shrinks it again afterwards.
				paint.setTextSize(baseTextSize);
				currentTextSize = baseTextSize;
				cachedAscent = -1f;
			}
			dirtyFlags = 0;
		}
	}

	/**
	 * Restores the base size for the "unscaled" metrics; with a baseline script the paint is
	 * already at base size after refreshPaint.
	 */
	private void resetTextSize() {
		refreshPaint();
		if (script != SCRIPT_BASELINE) {
			if (currentTextSize != baseTextSize) {
				paint.setTextSize(baseTextSize);
				currentTextSize = baseTextSize;
			}
		}
	}

	/**
	 * For example a base size of 11 gives 7.37; comparing with currentTextSize avoids calling
	 * setTextSize again when the paint is already scaled.
	 */
	private void applyScriptSize() {
		refreshPaint();
		if (script != SCRIPT_BASELINE) {
			final float targetTextSize = (baseTextSize) * 0.67f;
			if (currentTextSize != targetTextSize) {
				paint.setTextSize(targetTextSize);
				currentTextSize = targetTextSize;
				cachedAscent = -1f;
			}
		}
	}

	/**
	 * Fills widths[0..count) with the advances of characters start..start+count.
	 */
	private void fillWidths(CharSequence s, float[] widths, int start, int count) {
		if (capsMode == CAPS_NONE) {
			paint.getTextWidths(s, start, start + count, widths);
		} else {
			fillSmallCapsWidths(s, widths, start, count);
		}
	}

	private boolean isColorDirty() {
		return (dirtyFlags & FLAG_COLOR_DIRTY) != 0;
	}

	private boolean isFontNameDirty() {
		return (dirtyFlags & FLAG_FONT_DIRTY) != 0;
	}

	public boolean isItalic() {
		return italic;
	}

	public String getFontName() {
		if (fontName == null)
			return DEFAULT_FONT_NAME;
		return fontName;
	}

	private boolean isSizeDirty() {
		return (dirtyFlags & FLAG_SIZE_DIRTY) != 0;
	}

	private boolean isStyleDirty() {
		return (dirtyFlags & FLAG_STYLE_DIRTY) != 0;
	}

	public boolean isStrike() {
		return strike;
	}

	public int getColor() {
		return color;
	}

	public void clearDecorations() {
		if (hasDecoration()) {
			dirtyFlags |= FLAG_STYLE_DIRTY;
			strike = false;
			doubleStrike = false;
			emboss = false;
		}
	}

	public boolean isDoubleStrike() {
		return doubleStrike;
	}

	public boolean isEmboss() {
		return emboss;
	}

	/**
	 * Returns 0 for null; a position at or past the end throws AssertionError.
	 */
	public float charWidth(CharSequence s, int pos) {
		if (s == null)
			return 0f;
		applyScriptSize();
		if (pos >= s.length())
			throw new AssertionError();
		final float[] widthCache = ensureWidthCache(1);
		fillWidths(s, widthCache, pos, 1);
		return widthCache[0];
	}

	/**
	 * Counts the leading characters whose summed advances stay within width (equal still fits).
	 * With widths 5, 6, 7 and width 12: 5, then 11, then 18 > 12 stops, so 2 is returned and
	 * advance gets (int)(18 - 7) = 11.
	 */
	public int fitChars(CharSequence s, final int width, IntHolder advance) {
		if (s == null)
			return 0;
		applyScriptSize();
		final int length = s.length();
		final float[] widthCache = ensureWidthCache(length);
		fillWidths(s, widthCache, 0, length);
		float currentWidth = 0;
		int nChars = 0;
		while (nChars < length) {
			currentWidth += widthCache[nChars];
			if (currentWidth > width)
				break;
			nChars += 1;
		}
		if (advance != null) {
			// When every character fits, the whole sum (truncated) is the advance; an empty string
			// gives 0 and 0.
			if (nChars == length)
				advance.value = (int) currentWidth;
			else
				advance.value = (int) (currentWidth - widthCache[nChars]);
		}
		return nChars;
	}

	public int getScript() {
		return script;
	}

	/**
	 * Each setter marks the paint dirty only when the value really changes, so repeating a value
	 * leaves the paint untouched.
	 */
	public void setBold(final boolean newBoldness) {
		if (bold != newBoldness) {
			dirtyFlags |= FLAG_STYLE_DIRTY;
			bold = newBoldness;
		}
	}

	public void setCapsMode(final int newCapsMode) {
		if (capsMode != newCapsMode) {
			dirtyFlags |= FLAG_STYLE_DIRTY;
			capsMode = newCapsMode;
		}
	}

	public void setColor(final int newColor) {
		if (color != newColor) {
			dirtyFlags |= FLAG_COLOR_DIRTY;
			color = newColor;
		}
	}

	/**
	 * Strike, double strike and emboss are kept mutually exclusive: changing any one clears the
	 * other two, so at most one is ever true.
	 */
	public void setStrike(final boolean newStrike) {
		if (strike != newStrike) {
			dirtyFlags |= FLAG_STYLE_DIRTY;
			strike = newStrike;
			doubleStrike = false;
			emboss = false;
		}
	}

	public void setDoubleStrike(final boolean newDoubleStrike) {
		if (doubleStrike != newDoubleStrike) {
			dirtyFlags |= FLAG_STYLE_DIRTY;
			doubleStrike = newDoubleStrike;
			strike = false;
			emboss = false;
		}
	}

	public void setItalic(final boolean newItalic) {
		if (italic != newItalic) {
			dirtyFlags |= FLAG_STYLE_DIRTY;
			italic = newItalic;
		}
	}

	public void setFontName(String newFontName) {
		if (newFontName == null)
			newFontName = DEFAULT_FONT_NAME;
		// A null name was turned into the default above, so fontName is never null here.
		if (fontName.compareTo(newFontName) != 0) {
			dirtyFlags |= FLAG_FONT_DIRTY;
			fontName = newFontName;
		}
	}

	public void setEmboss(final boolean newEmboss) {
		if (emboss != newEmboss) {
			dirtyFlags |= FLAG_STYLE_DIRTY;
			emboss = newEmboss;
			strike = false;
			doubleStrike = false;
		}
	}

	/**
	 * Sets a decimal text size.
	 * 
	 * @param newSize the base text size
	 */
	public void setTextSize(float newSize) {
		if (baseTextSize != newSize) {
			dirtyFlags |= FLAG_SIZE_DIRTY;
			baseTextSize = newSize;
		}
	}

	/**
	 * Marks size dirty so the next refreshPaint resets paint and currentTextSize to the base size
	 * before applyScriptSize rescales.
	 */
	public void setScript(final int newScript) {
		if (newScript != script) {
			dirtyFlags |= FLAG_SIZE_DIRTY;
			script = newScript;
		}
	}

	/**
	 * These three values are only stored and returned; they change neither the paint nor any
	 * measurement here.
	 */
	public void setCharSpacing(final int advance) {
		characterSpacing = advance;
	}

	public void setUnderlineStyle(final int underlineStyle) {
		this.underlineStyle = underlineStyle;
	}

	public void setHighlightColor(final int highlightColor) {
		this.highlightColor = highlightColor;
	}

	public float getTextSize() {
		return baseTextSize;
	}

	public int getCharSpacing() {
		return characterSpacing;
	}

	/**
	 * Sums advances at the script-scaled size; stringWidth measures ink bounds instead, so the two
	 * can differ for the same text.
	 */
	public float measureWidth(CharSequence s) {
		if (s == null)
			return 0f;
		applyScriptSize();
		float textWidth = 0;
		final int length = s.length();
		final float[] widthCache = ensureWidthCache(length);
		fillWidths(s, widthCache, 0, length);
		for (int i = 0; i < length; ++i) {
			textWidth += widthCache[i];
		}
		return textWidth;
	}

	/**
	 * Measures characters startPosition up to but not including endPosition; an empty range
	 * returns 0.
	 */
	public float measureRange(CharSequence s, int startPosition,
			int endPosition) {
		if (s == null)
			return 0.0f;
		applyScriptSize();
		final int numberOfCharacters = endPosition - startPosition;
		float textWidth = 0;
		final float[] widthCache = ensureWidthCache(numberOfCharacters);
		fillWidths(s, widthCache, startPosition, numberOfCharacters);
		for (int i = 0; i < numberOfCharacters; ++i) {
			textWidth += widthCache[i];
		}
		return textWidth;
	}

	/**
	 * FontMetrics reports ascent as negative above the baseline, hence the negation; the Unscaled
	 * variants below read the same metrics at the base size.
	 */
	public float getAscent() {
		applyScriptSize();
		return -paint.getFontMetrics().ascent;
	}

	public float getUnscaledAscent() {
		resetTextSize();
		return -paint.getFontMetrics().ascent;
	}

	public float getBottom() {
		applyScriptSize();
		return (paint.getFontMetrics().bottom);
	}

	public float getUnscaledBottom() {
		resetTextSize();
		return (paint.getFontMetrics().bottom);
	}

	public float getDescent() {
		applyScriptSize();
		return paint.getFontMetrics().descent;
	}

	public float getUnscaledDescent() {
		resetTextSize();
		return paint.getFontMetrics().descent;
	}

	/**
	 * Get the font spacing at the unscaled size
	 * 
	 * @return the recommended line spacing
	 */
	public float getFontSpacing() {
		resetTextSize();
		return paint.getFontSpacing();
	}

	/**
	 * The paint is returned at the script-scaled size; a later unscaled call changes the size of
	 * this same object.
	 */
	public TextPaint getPaint() {
		applyScriptSize();
		return paint;
	}

	/**
	 * Get an ascent based on the height of the "a" in this font.
	 * 
	 * @return the glyph ascent for the current font and text size
	 */
	public float getGlyphAscent() {
		applyScriptSize();
		float ascent = cachedAscent;
		// A negative value is the -1 invalid mark, so measurement happens only after a font or
		// size change.
		if (ascent < 0) {
			Rect bounds = new Rect();
			paint.getTextBounds(PROBE_CHARS, 0, 1, bounds);
			ascent = -bounds.top;
			// When the probe glyph has no ink above the baseline, falls back to 0.57 of the font
			// ascent, e.g. ascent -20 gives 11.4.
			if (ascent <= 0) {
				ascent = -0.57f * paint.getFontMetrics().ascent;
			}
			cachedAscent = ascent;
		}
		return ascent;
	}

	public float getTop() {
		applyScriptSize();
		return -paint.getFontMetrics().top;
	}

	public float getUnscaledTop() {
		resetTextSize();
		return -paint.getFontMetrics().top;
	}

	/**
	 * Without caps this is the width of the substring's ink bounds, which leaves out side bearings
	 * and so can be smaller than measureRange for the same range.
	 */
	public float substringWidth(CharSequence s, final int startPosition,
			int endPosition) {
		if (s == null)
			return 0;
		final float retval;
		if (capsMode == CAPS_NONE) {
			applyScriptSize();
			Rect bounds = new Rect();
			String str = s.subSequence(startPosition, endPosition).toString();
			paint.getTextBounds(str, 0, endPosition - startPosition, bounds);
			retval = bounds.width();
		} else {
			retval = measureSubSequence(s, startPosition, endPosition);
		}
		return retval;
	}

	public float stringWidth(String s) {
		final float retval;
		if (s != null) {
			if (capsMode == CAPS_NONE) {
				applyScriptSize();
				Rect bounds = new Rect();
				int length = s.length();
				paint.getTextBounds(s, 0, length, bounds);
				retval = bounds.width();
			} else {
				retval = measureSmallCapsString(s);
			}
		} else {
			retval = 0;
		}
		return retval;
	}

	private float measureSubSequence(CharSequence s, int startPosition,
			int endPosition) {
		String ss = s.subSequence(startPosition, endPosition).toString();
		return measureSmallCapsString(ss);
	}

	/**
	 * CAPS_ALL measures the bounds of the uppercased text; small caps sums run advances instead.
	 */
	private float measureSmallCapsString(String s) {
		applyScriptSize();
		Rect bounds = new Rect();
		int length = s.length();
		String caps = s.toString().toUpperCase();
		if (capsMode == CAPS_ALL) {
			paint.getTextBounds(caps, 0, length, bounds);
			return bounds.width();
		}

		SprmFlagState flagHolder = new SprmFlagState();
		float textWidth = 0.0f;
		// Sized for the whole string; each run's widths are written from index 0, so a run never
		// exceeds it.
		final float[] smallCapWidths = ensureCapsWidthCache(0 + length);
		for (int position = 0; position < length;) {
			int runEnd = findRunEnd(caps, s, position, length, flagHolder);
			// A false flag means uppercasing changed these characters, so they are measured at
			// 0.72 of the current size, e.g. 11 gives 7.92, then the size is restored for later
			// runs and calls.
			if (!flagHolder.value) {
				final float oldSize = paint.getTextSize();
				paint.setTextSize(oldSize * 0.72f);
				int nChars = runEnd - position;
				paint.getTextWidths(caps, position, position + nChars,
						smallCapWidths);
				float runWidth = 0;
				for (int i = 0; i < nChars; ++i) {
					runWidth += smallCapWidths[i];
				}
				textWidth += runWidth;
				paint.setTextSize(oldSize);
			} else {
				paint.getTextBounds(caps, position, runEnd, bounds);
				int nChars = runEnd - position;
				paint.getTextWidths(caps, position, position + nChars,
						smallCapWidths);
				float runWidth = 0;
				for (int i = 0; i < nChars; ++i) {
					runWidth += smallCapWidths[i];
				}
				textWidth += runWidth;
			}
			position = runEnd;
		}
		return textWidth;
	}

	/**
	 * Finds the end of the run starting at {@code i} in which every character
	 * (or surrogate pair) either matches or differs from the upper-cased test
	 * string. The run's matching state is stored in {@code flag}.
	 */
	public int findRunEnd(String testString, CharSequence normal, int i,
			final int endPosition, SprmFlagState flag) {
		final boolean isTest;
		int runEnd;
		{
			// The first character, or a whole surrogate pair when both halves lie before
			// endPosition, fixes the run's state. For "aB" against "AB", 'a' differs, so the state
			// is false and the scan stops at index 1.
			char c = normal.charAt(i);
			if (c >= 0xd800 && c <= 0xdfff && (i + 1 < endPosition)) {
				isTest = (testString.charAt(i) == normal.charAt(i))
						&& (testString.charAt(i + 1) == normal.charAt(i + 1));
				i += 2;
			} else {
				isTest = testString.charAt(i) == normal.charAt(i);
				i++;
			}
			if (flag != null) {
				flag.value = isTest;
			}
		}
		if (i < endPosition) {
			if (isTest) {
				// A matching run ends at the first mismatch, so the helper is asked for the first
				// position whose match is false.
				i = goto_run_end_with_value(testString, normal, i, endPosition,
						false);
			} else {
				i = goto_run_end_with_value(testString, normal, i, endPosition,
						true);
			}
		}
		runEnd = i;
		return runEnd;
	}

	private int goto_run_end_with_value(String testString, CharSequence normal,
			int i, final int endPosition, boolean elevatedValue) {
		// Returns the index of the first character or pair whose match equals elevatedValue, or
		// endPosition if none; the extra ++i steps over a pair's second half, so the result always
		// falls on a pair's start.
		for (; i < endPosition; ++i) {
			char c = normal.charAt(i);
			if (c >= 0xd800 && c <= 0xdfff && (i + 1 < endPosition)) {
				if (elevatedValue) {
					if ((testString.charAt(i) == normal.charAt(i))
							&& (testString.charAt(i + 1) == normal.charAt(i + 1))) {
						return i;
					}
				} else {
					if ((testString.charAt(i) != normal.charAt(i))
							|| (testString.charAt(i + 1) != normal.charAt(i + 1))) {
						return i;
					}
				}
				++i;
			} else {
				if (elevatedValue) {
					if (testString.charAt(i) == normal.charAt(i)) {
						return i;
					}
				} else {
					if (testString.charAt(i) != normal.charAt(i)) {
						return i;
					}
				}
			}
		}
		return i;
	}

	public int getUnderlineStyle() {
		return underlineStyle;
	}

	public int getHighlightColor() {
		return highlightColor;
	}

	/**
	 * Returns an offset for the underline. Currently just returns 25 percent of
	 * the descent.
	 * 
	 * @return The underline offset before any adjustments.
	 */
	public float getUnderlineOffset() {
		// Uses the script-scaled descent, so subscript text gets a proportionally smaller offset.
		return getDescent() / 4;
	}

	private void fillSmallCapsWidths(CharSequence s, final float[] widths,
			int startPosition, int numberOfCharacters) {
		// The whole text is uppercased, not just the range, so indexes match those in s and
		// findRunEnd can compare position by position.
		final String upperCaseString = s.toString().toUpperCase();
		if (capsMode == CAPS_ALL) {
			paint.getTextWidths(upperCaseString, startPosition,
					startPosition + numberOfCharacters, widths);
			return;
		}

		SprmFlagState flagHolder = new SprmFlagState();
		final float tempWidths[] = ensureCapsWidthCache(numberOfCharacters);
		for (int position = startPosition; position < startPosition
				+ numberOfCharacters;) {
			int runEnd = findRunEnd(upperCaseString, s, position,
					startPosition + numberOfCharacters, flagHolder);
			if (!flagHolder.value) {
				final float oldSize = paint.getTextSize();
				// Only characters changed by uppercasing are shrunk to 0.72 of the size; the old
				// size is restored after the run so later runs measure at the script size.
				paint.setTextSize(oldSize * 0.72f);
				paint.getTextWidths(upperCaseString, position, runEnd,
						tempWidths);
				for (int i = 0; i < runEnd - position; ++i) {
					// Shifts run-relative widths to range-relative slots: with startPosition 3 and
					// a run 5..7, tempWidths[0..1] go to widths[2..3].
					widths[i + position - startPosition] = tempWidths[i];
				}
				paint.setTextSize(oldSize);
			} else {
				paint.getTextWidths(upperCaseString, position, runEnd,
						tempWidths);
				for (int i = 0; i < runEnd - position; ++i) {
					widths[i + position - startPosition] = tempWidths[i];
				}
			}
			position = runEnd;
		}
	}
}
