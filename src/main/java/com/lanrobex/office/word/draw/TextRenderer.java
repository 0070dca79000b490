/*
 * Draws styled text runs onto a Canvas, using a TextMeasurer for the text paint, font metrics and
 * formatting flags, and a Paint of its own for decoration lines. drawTextRun shifts the baseline
 * for script modes 1 and 2, draws the text plain or with one effect, then adds a lower line when
 * getUnderlineStyle is nonzero and one or two upper lines when getCharSpacing is 1 or 2. Caps-mode
 * runs are uppercased and, unless the mode is 2, split into runs drawn at full or 0.72 size.
 * fitText measures how much of a string fits a width, breaking at whitespace. setCanvas must be
 * called before drawing.
 */
package com.lanrobex.office.word.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import com.lanrobex.office.util.SprmFlagState;
import com.lanrobex.util2.TextChars;

public class TextRenderer {
	/**
	 * fitText's result: kept character count and its measured width, both 0 for null or empty
	 * text.
	 */
	public static class FitResult {
		public int fittedLength = 0;
		public float fittedWidth = 0;
	} 

	static final boolean debug = false;

	private TextMeasurer styles;
	private Canvas canvas;
	/**
	 * Separate from the measurer's TextPaint so decoration color and stroke width never change how
	 * text is drawn.
	 */
	private Paint paint;

	public TextRenderer(TextMeasurer styles) {
		if (styles == null)
			throw new AssertionError();
		this.styles = styles;
		this.paint = new Paint();
	}

	private void drawDoubleUnderline(float width, float left, float baseline) {
		// Top line sits one stroke above half the glyph ascent, bottom line two strokes lower.
		// Example ascent 20, stroke 1: lines at baseline - 11 and baseline - 9.
		final float underlinePos = styles.getGlyphAscent() / 2;
		final float strokeSize = computeStrokeWidth();
		final float GAP_FACTOR = 2f;

		paint.setStyle(Paint.Style.STROKE);
		float yPos = baseline - (underlinePos + strokeSize);
		// Draw top line
		canvas.drawLine(left, yPos, left + width, yPos, paint);
		yPos += strokeSize * GAP_FACTOR;
		// Draw bottom line
		canvas.drawLine(left, yPos, left + width, yPos, paint);
	}

	private void drawUnderline(float width, float left, float baseline) {

		float yPos = baseline - styles.getGlyphAscent() / 2;
		// Called only for its side effect of setting the decoration stroke width.
		computeStrokeWidth();
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(left, yPos, left + width, yPos, paint);
	}

	private void drawLowerLine(float width, float left, float baseline) {
		// Half the descent below the baseline, reaching one pixel past the text's right edge.
		float yPos = baseline + styles.getDescent() / 2;
		computeStrokeWidth();
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(left, yPos, left + width + 1, yPos, paint);
	}
	
	private void drawBorder(float width, float left, float baseline) {
		// Color is set even for spacing values other than 1 or 2, which draw no line.
		paint.setColor(styles.getColor());
		
		switch (styles.getCharSpacing()) {
		case 1:
			drawUnderline(width, left, baseline);
			break;
		case 2:
			drawDoubleUnderline(width, left, baseline);
			break;
		}
	}
	
	/**
	 * Draws only the decoration lines, not the text, after the same baseline shift drawTextRun
	 * uses.
	 */
	public void drawBorderWithAlignment(float left, float baseline, float width) {
		float yOffset = 0;
		
		switch (styles.getScript()) {
		case 0:
			break;
		case 1:
			// Script 1 moves the baseline by ascent minus unscaled top, script 2 by unscaled
			// bottom minus descent; 0 and other values leave it.
			yOffset = -styles.getUnscaledTop() + styles.getAscent();
			baseline += yOffset;
			break;
		case 2:
			yOffset = styles.getUnscaledBottom() - styles.getDescent();
			baseline += yOffset;
			break;
		}
		
		if (styles.getCharSpacing() != 0)
			drawBorder(width, left, baseline);
	}

	public void drawText(CharSequence s, float left, float baseline) {
		if (s != null) {
			drawTextRun(s, 0, s.length(), left, baseline);
		}
	}

	public void drawTextRun(CharSequence cs, int start, int end, float left,
			float baseline) {
		if (cs != null) {
			// Caps mode hands the whole run to drawSmallCaps, which applies the baseline shift
			// itself.
			if (!styles.hasCapsMode()) {
				float yOffset = 0;
				
				switch (styles.getScript()) {
				case 0:
					break;
				case 1:
					yOffset = -styles.getUnscaledTop() + styles.getAscent();
					baseline += yOffset;
					break;
				case 2:
					yOffset = styles.getUnscaledBottom() - styles.getDescent();
					baseline += yOffset;
					break;
				}
				
				final TextPaint paint = styles.getPaint();
				float width;
				if (styles.hasDecoration())
					drawTextWithEffects(cs, paint, start, end, left, baseline);
				else
					canvas.drawText(cs, start, end, left, baseline, paint);
				
				if (styles.getUnderlineStyle() != 0) {
					width = styles.substringWidth(cs, start, end);
					this.drawStrikeDecoration(width, left, baseline);
				}
				
				if (styles.getCharSpacing() != 0) {
					width = styles.substringWidth(cs, start, end);
					this.drawBorder(width, left, baseline);
				}
			} else {
				drawSmallCaps(cs, start, end, left, baseline);
			}
		}
	}

	private void drawSmallCaps(CharSequence cs, int start, int end, float left,
			float baseline) {
		float yOffset = 0;
		
		switch (styles.getScript()) {
		case 0:
			break;
		case 1:
			yOffset = -styles.getUnscaledTop() + styles.getAscent();
			baseline += yOffset;
			break;
		case 2:
			yOffset = styles.getUnscaledBottom() - styles.getDescent();
			baseline += yOffset;
			break;
		}
		
		final TextPaint paint = styles.getPaint();
		float width;
		// Uppercased char by char, so start and end index into str and cs alike.
		char[] upper = cs.toString().toCharArray();
		for (int k = 0; k < upper.length; k++)
			upper[k] = Character.toUpperCase(upper[k]);
		String str = new String(upper);
		// Mode 2 draws the uppercased range at full size in one call.
		if (styles.getCapsMode() == 2) {
			if (styles.hasDecoration())
				drawTextWithEffects(str, paint, start, end, left, baseline);
			else
				canvas.drawText(str, start, end, left, baseline, paint);
			
			if (styles.getUnderlineStyle() != 0) {
				width = styles.substringWidth(str, start, end);
				this.drawStrikeDecoration(width, left, baseline);
			}
			
			if (styles.getCharSpacing() != 0) {
				width = styles.substringWidth(str, start, end);
				this.drawBorder(width, left, baseline);
			}
		} else {
			// widths covers the whole range, so any run fits; findRunEnd must return an index past
			// i for the loop to advance, and sets capsState.value for that run.
			int len = end - start;
			float[] widths = new float[len];
			SprmFlagState capsState = new SprmFlagState();
			
			int subend;
			float x = left;
			float offset;
			for (int i = start; i < end; i = subend) {
				subend = styles.findRunEnd(str, cs, i, end, capsState);
				if (!capsState.value) {
					// Runs without the flag are drawn as reduced capitals
					float originalSize = paint.getTextSize();
					paint.setTextSize(originalSize * .72f);
					len = subend - i;
					paint.getTextWidths(str, i, i + len, widths);
					offset = 0;
					
					for (int j = 0; j < len; ++j)
						offset += widths[j];
					
					if (styles.hasDecoration())
						drawTextWithEffects(str, paint, i, subend, x, baseline);
					else
						canvas.drawText(str, i, subend, x, baseline, paint);
					
					// x moves by the run's summed glyph widths so the next run starts where this
					// one ended.
					x += offset;
					paint.setTextSize(originalSize);
				} else {
					len = subend - i;
					paint.getTextWidths(str, i, i + len, widths);
					offset = 0;
					
					for (int j = 0; j < len; ++j)
						offset += widths[j];
					
					if (styles.hasDecoration())
						drawTextWithEffects(str, paint, i, subend, x, baseline);
					else
						canvas.drawText(str, i, subend, x, baseline, paint);
					
					x += offset;
				}
			}
			
			// Width spans all runs, so decorations cover the mixed-size text.
			width = x - left;
			
			if (styles.getUnderlineStyle() != 0)
				drawStrikeDecoration(width, left, baseline);
			
			if (styles.getCharSpacing() != 0)
				drawBorder(width, left, baseline);
		}
	}

	private void drawTextWithEffects(CharSequence s, TextPaint paint, int start, int end, float left, float baseline) {
		float offset;
		
		// Only the first matching flag applies: strike puts a black copy 1 px up-left, double
		// strike 1 px down-right, then the text in its color on top.
		if (styles.isStrike()) {
			offset = 1;
			
			paint.setColor(Color.BLACK);
			canvas.drawText(s, start, end, left - offset, baseline - offset, paint);
			
			paint.setColor(styles.getColor());
			canvas.drawText(s, start, end, left, baseline, paint);
		} else if (styles.isDoubleStrike()) {
			offset = 1;
			
			paint.setColor(Color.BLACK);
			canvas.drawText(s, start, end, left + offset, baseline + offset, paint);
			
			paint.setColor(styles.getColor());
			canvas.drawText(s, start, end, left, baseline, paint);
		} else if (styles.isEmboss()) {
			// Emboss draws two copies in the current color at minus and plus 1 px, then white on
			// top, and restores the measurer's color.
			offset = 1;
			
			canvas.drawText(s, start, end, left - offset, baseline - offset, paint);
			canvas.drawText(s, start, end, left + offset, baseline + offset, paint);
			
			paint.setColor(Color.WHITE);
			canvas.drawText(s, start, end, left, baseline, paint);
			
			paint.setColor(styles.getColor());
		} else
			canvas.drawText(s, start, end, left, baseline, paint);
	}
	
	private void drawStrikeDecoration(float width, float left, float baseline) {
		// Either branch draws one lower line in the highlight color.
		paint.setColor(styles.getHighlightColor());
		
		if (styles.getUnderlineStyle() != 1) {
			drawLowerLine(width, left, baseline);
		} else {
			drawLowerLine(width, left, baseline);
		}
	}

	public void setCanvas(Canvas c) {
		canvas = c;
	}

	private float computeStrokeWidth() {
		// One sixth of the descent, at least 1: descent 9 gives 1.5.
		float strokeSize = styles.getDescent() / 2 / 3;
		if (strokeSize < 1) {
			strokeSize = 1;
		}
		paint.setStrokeWidth(strokeSize);
		return strokeSize;
	}

	public FitResult fitText(String text, int width) {
		FitResult result = new FitResult();
		if (text != null && text.length() > 0) {
			int end = text.length();

			TextPaint rPaint = styles.getPaint();
			int bestI = 0;
			int i = 0;
			float textWidth = 0;

			Rect r = new Rect();

			// Width is measured only at whitespace: each fitting prefix before a whitespace
			// becomes the break point bestI.
			while (i < end) {
				char c = text.charAt(i);
				if (TextChars.isWhitespace(c)) {
					rPaint.getTextBounds(text, 0, i, r);
					textWidth = r.width();
					// Once a break exists, the first prefix too wide ends the scan; if the first
					// whitespace already overflows it is still kept as the break.
					if (textWidth > width && bestI != 0)
						break;
					bestI = i;
				}
				if (textWidth > width) {
					break;
				}
				i++;
			}
			// If the scan reaches the end, the whole text is kept. Example "a bc def ghi" where
			// only "a bc" fits: breaks recorded at 1 and 4, the prefix at 8 overflows, so 4
			// characters are kept.
			if (i < end) {
				if (bestI != 0 || i <= 1) {
					end = bestI;
				} else {
					end = i - 1;
				}
			}
			// Width comes from getTextBounds over the kept prefix.
			rPaint.getTextBounds(text, 0, end, r);
			result.fittedWidth = r.width();
			result.fittedLength = end;
		}
		return result;
	}
}
