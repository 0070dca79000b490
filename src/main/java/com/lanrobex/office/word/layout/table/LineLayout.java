/*
 * Breaks one paragraph into lines and stores each line's measured size in the leaf boxes of the
 * layout tree, one box per line. layoutParagraph records the paragraph range, its properties and
 * the measurer, then calls layoutLines. layoutLines starts at the box holding the first char to
 * show and calls measureLine for each line. measureLine walks the spans, using breakText (and
 * fitCharsByCount for a word wider than the line) for text. layoutLines then writes length, width
 * and height into the box and resizes, adds or removes the following boxes so their lengths still
 * cover the paragraph. Per-line results pass between methods through instance fields such as
 * lastSegmentWidth and lineHeight, so one instance lays out one paragraph at a time.
 */
package com.lanrobex.office.word.layout.table;

import com.lanrobex.office.word.ImageLoader;
import com.lanrobex.office.word.chars.Document;
import com.lanrobex.office.word.chars.DocumentData;
import com.lanrobex.office.word.chars.ImageSource;
import com.lanrobex.office.word.chars.SpecialChars;
import com.lanrobex.office.word.props.ParagraphProperties;
import com.lanrobex.office.word.props.PropertyKeys;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.SpanCursor;
import com.lanrobex.office.word.fields.NumberingFormatter;
import com.lanrobex.office.word.layout.box.Box;
import com.lanrobex.office.word.layout.box.BoxStyle;
import com.lanrobex.office.word.layout.box.ElementCursor;
import com.lanrobex.office.word.layout.box.LeafBox;
import com.lanrobex.office.word.draw.CanvasRenderer;
import com.lanrobex.office.util.IntHolder;
import com.lanrobex.util2.TextChars;

import java.util.List;

import junit.framework.Assert;

class LineLayout {
	/**
	 * Minimum usable line width in half points; computeBreakWidths converts it with
	 * halfPointsToPixels and never lets either line width drop below it.
	 */
	public static final int DEFAULT_PADDING = 16;

	/**
	 * Reused holder: layoutLines has it filled with the distance from the first shown char back to
	 * the start of the box containing it.
	 */
	private final IntHolder lengthHolder = new IntHolder();

	int columnWidth;
	DocumentData document;
	Document paragraphSource;
	/**
	 * Paragraph properties set up in layoutParagraph and cleared after layout; they supply
	 * indents, spacing and tab positions.
	 */
	private ParagraphProperties charState = new ParagraphProperties();

	/**
	 * Positioned on the span at a given offset; reports where the span ends and whether it is a
	 * special symbol, a picture or a note reference.
	 */
	private SpanCursor runIterator = new SpanCursor();

	/**
	 * Offset just past the last line laid out, set at the end of layoutLines.
	 */
	public int endPosition;

	/**
	 * Reset at the start of each paragraph; set when a line's height changes or a line box is
	 * added or removed.
	 */
	public boolean dirty;

	private int lineWidth;

	private int lineHeight;

	private int ascent;

	/**
	 * Rule 0 means lineSpacing is a multiple of the natural height; rule 2 makes it the fixed
	 * height in pixels; any other rule makes it a minimum height in pixels.
	 */
	private float lineSpacing;
	private int lineSpacingRule;

	private float spaceBefore;
	private float spaceAfter;

	private int startOffset;

	/**
	 * Layout stops early once a line keeps its old length and reaches this offset.
	 */
	private int endOffset;

	/**
	 * Whitespace left at the end of the measured text; it is excluded from the line's visible
	 * width and from the box's offsetY.
	 */
	private int trailingSpaceCount;

	private float trailingSpaceWidth;

	/**
	 * Left indent in the units that tenthsToPixels converts; computeBreakWidths can move it so the
	 * line keeps its minimum width.
	 */
	private int layoutStart;

	/**
	 * Usable width of the following lines and of the first line,
	 * respectively.
	 */
	float remainingWidth, availableWidth;

	/**
	 * The size of the right indent.
	 */
	private int trailingLength;

	int paragraphStart;

	int paragraphLength;

	/**
	 * True at the start of each line and stays true while no whitespace break point has been
	 * passed, so a word split across spans still counts as one word and is broken between chars if
	 * it can't fit.
	 */
	private boolean lineEmpty;

	CanvasRenderer measurer;

	/**
	 * Width used by the last breakText or fitCharsByCount call, read by measureLine to advance
	 * usedWidth.
	 */
	private float lastSegmentWidth;
	LayoutManager section;
	/**
	 * Cursor path supplied by layoutParagraphWithRuns; null otherwise, in which case the path
	 * comes from the section.
	 */
	private List<ElementCursor> pendingRuns;
	public int lineEnd;

	/**
	 * Measures the given text char by char until one doesn't fit, then returns
	 * the number of chars that did fit.
	 */
	protected final int fitCharsByCount(final CharSequence text, final float availableWidth1, final int max) {
		// The first char is always taken, even if it overflows, so each call makes progress.
		// Example: chars 5 wide each, width 12, max 3: 5, then 10, then 15 > 12 stops, so 2 is
		// returned and lastSegmentWidth is 10.
		int iend = 0;
		float width = 0;

		while (iend < max) {
			final float w = measurer.getStyles()
					.measureRange(text, iend, iend + 1);

			if (width + w > availableWidth1 && iend > 0) {
				break;
			}

			width += w;
			iend++;
		}

		lastSegmentWidth = width;
		return iend;
	}

	/**
	 * Returns the number of chars of the text that fit into the given width,
	 * breaking at whitespace, and stores the width used in lastSegmentWidth.
	 */
	protected final int breakText(final CharSequence text, final float maxWidth, final float lineOffset) {
		// hasWords starts as lineEmpty; while it is true, an overflowing word is broken between
		// chars instead of being moved to the next line.
		int iend = 0;
		final int iendMax = text.length();
		boolean hasWords = lineEmpty;
		float width = 0;

		while (iend < iendMax) {
			int iows;
			float wc;

			// The tab's width is the distance from the current position to the next tab position,
			// so it depends on lineOffset plus the width used so far.
			if (text.charAt(iend) == '\t') {
				final float w = charState
						.measureRightOffset(lineOffset + width, measurer);
				iows = iend + 1;
				wc = w + width;

				if (!(wc <= maxWidth)) {
					// Something was already placed before a break point, so the line wraps before
					// the tab.
					if (!hasWords) {
						lastSegmentWidth = width;
						lineEmpty = hasWords;
						return iend;
					}

					// The tab doesn't fit on an empty line: keep it together
					// with the whitespace that follows it.
					trailingSpaceWidth = 0;
					trailingSpaceCount = 0;
					// Scans for the first char after the tab that is not a space or newline; those
					// spaces stay on this line as trailing width.
					for (int i = iows; i < iendMax; i++) {
						final char c = text.charAt(i);
						if (c != ' ' && c != '\n') {
							if (i > iows) {
								final float w1 = measurer.getStyles()
										.measureRange(text, iows, i);
								trailingSpaceWidth += w1;
								trailingSpaceCount += i - iows;
								wc += w1;
								iows = i;
							}
							lastSegmentWidth = wc;
							lineEmpty = hasWords;
							return iows;
						}
					}

					// Only spaces or newlines follow the tab; the next pass accumulates them as
					// trailing whitespace.
					width = wc;
					iend = iows;
					continue;
				}
			} else {
				/*
				 * How long till the next whitespace? If no more whitespace,
				 * then to the end of the string.
				 */
				iows = TextChars.indexOfWhitespace(text, iend);
				if (iows == -1) {
					iows = iendMax;
				}

				// indexOfWhitespace found whitespace right at iend, so no word starts here.
				if (iows <= iend) {
					/*
					 * Whitespace at the current position: accumulate it as
					 * trailing width.
					 */
					if (iend < iendMax) {
						hasWords = false;
					}

					// Runs of spaces and newlines are measured together; whitespace never forces a
					// wrap, it hangs past the right edge.
					for (iows = iend; iows < iendMax; iows++) {
						final char c = text.charAt(iows);
						if (c != ' ' && c != '\n') {
							break;
						}
					}

					// Another whitespace char stopped the scan at once; taking one char keeps the
					// loop moving.
					if (iows <= iend) {
						iows = iend + 1;
					}

					final float w1 = measurer.getStyles().measureRange(text,
							iend, iows);
					trailingSpaceWidth += w1;
					trailingSpaceCount += iows - iend;
					width += w1;
					iend = iows;
					continue;
				}

				// The word is not measured once the line is past full: it can't fit.
				wc = (width <= maxWidth ? measurer.getStyles().measureRange(
						text, iend, iows) : 0.0F) + width;

				// Example: width 90, maxWidth 100, a word 15 wide gives wc 105; with a break point
				// on the line the word starts the next line at iend.
				if (!(wc <= maxWidth)) {
					if (!hasWords) {
						lastSegmentWidth = width;
						lineEmpty = hasWords;
						return iend;
					}

					// A word wider than an empty line is broken between chars.
					return fitCharsByCount(text, maxWidth, iows);
				}
			}

			// All of it fits... keep track of the terminating trailing
			// whitespace
			trailingSpaceWidth = 0;
			trailingSpaceCount = 0;

			// More text follows this word, so a break point now exists on the line.
			if (iows < iendMax) {
				hasWords = false;
			}

			for (iend = iows; iend < iendMax; iend++) {
				final char c = text.charAt(iend);
				if (c != ' ' && c != '\n') {
					break;
				}
			}

			// Only the whitespace right after the last fitted word counts as trailing; the reset
			// above drops earlier runs.
			if (iend > iows) {
				// trailing width calculation. Don't accumulate snippet
				// width.
				final float w1 = measurer.getStyles().measureRange(text, iows,
						iend);
				trailingSpaceWidth = w1;
				trailingSpaceCount = iend - iows;
				width = wc + w1;
				continue;
			}

			width = wc;
			iend = iows;
		}

		lastSegmentWidth = width;
		lineEmpty = hasWords;
		return iend;
	}

	protected final void applyLineSpacing() {
		// getLineSpacing supplies the rule and getSpacingRule the amount.
		this.lineSpacingRule = charState.getLineSpacing();
		final int lineSpacing = charState.getSpacingRule();

		if (lineSpacingRule != 0) {
			this.lineSpacing = measurer.tenthsToPixels(lineSpacing);
		} else {
			// This is already proportional to default single-line spacing,
			// which we'll account for separately later.
			this.lineSpacing = (lineSpacing) / 240.0f;
		}
	}

	/**
	 * Read by measureLine only for the line that reaches the paragraph end.
	 */
	protected final void applySpaceAfter() {
		int lineSpacing = charState.getSpaceAfter();
		spaceAfter = measurer.tenthsToPixels(lineSpacing);
	}

	/**
	 * Read by measureLine only for the first line.
	 */
	protected final void applySpaceBefore() {
		int lineSpacing = charState.getSpaceBefore();
		spaceBefore = measurer.tenthsToPixels(lineSpacing);
	}

	/**
	 * Call order matters: the fields set here are read by layoutLines and measureLine, and section
	 * and document are dropped after layout.
	 */
	public void layoutParagraph(LayoutManager section, final int paragraphStart,
			int startOffset, int endOffset, final int columnWidth,
			final CanvasRenderer measurer) {
		this.paragraphStart = paragraphStart;
		this.startOffset = startOffset;
		this.endOffset = endOffset;
		this.columnWidth = columnWidth;
		this.measurer = measurer;
		this.section = section;
		document = section.textSource;
		paragraphSource = section.document;

		dirty = false;

		paragraphLength = document.getRunLength(paragraphStart,
				PropertyKeys.paragraphProperties);
		// Clamps the paragraph to the section's valid text. Example: start 100, run length 50,
		// validLength 120 gives length 20.
		if (this.paragraphStart + paragraphLength > this.section.validLength) {
			this.paragraphLength = this.section.validLength - this.paragraphStart;
		}

		final PropertySet paragraphProperties = document
				.getProperties(paragraphStart,
						PropertyKeys.paragraphProperties);

		// The paragraph end passed here is inclusive, hence the minus one.
		charState.initialize(paragraphProperties, paragraphStart,
				this.paragraphLength + paragraphStart - 1, document,
				paragraphSource);
		layoutLines(paragraphStart);
		runIterator.clear();
		charState.clear();
		document = null;
		this.section = null;
	}

	/**
	 * Same as layoutParagraph, but starts from the caller's cursor path, whose last cursor is
	 * advanced to the first shown line.
	 */
	public void layoutParagraphWithRuns(LayoutManager section, int paragraphStart,
			int startOffset, int endOffset, int columnWidth2,
			CanvasRenderer measurer2, List<ElementCursor> pendingRuns) {
		this.pendingRuns = pendingRuns;
		layoutParagraph(section, paragraphStart, startOffset, endOffset, columnWidth2,
				measurer2);
		this.pendingRuns = null;
	}

	protected void layoutLines(final int paragraphStart) {
		// Position to the first char shown
		final int offset0 = Math.max(paragraphStart, startOffset - 1);

		ElementCursor startingRun;
		final IntHolder check = lengthHolder;
		List<ElementCursor> cursorPath;

		if (pendingRuns != null) {
			int delta = offset0 - paragraphStart;
			cursorPath = pendingRuns;
			startingRun = cursorPath.get(cursorPath.size() - 1);
			// Skips whole boxes until delta falls inside one. Example: offset 30 past the
			// paragraph start, boxes of 12 and 20: skip 12 (delta 18), stop in the 20-char box.
			while (startingRun.hasNext()) {
				final Box node = startingRun.current();
				if (node.getLength() >= delta) {
					break;
				}
				startingRun.next();
				delta -= node.getLength();
			}
			cursorPath.set(cursorPath.size() - 1, startingRun);
			check.value = delta;
		} else {
			cursorPath = section.getCursorPath(offset0,
					check);
			startingRun = null;
		}

		// Start of the box containing offset0; layout restarts from there, since a line can only
		// be rebuilt from its start.
		final int runDivergentOffset = offset0 - check.value;
		ElementCursor cursorAtEndOfNonSplittingElement = cursorPath.get(cursorPath.size() - 1);

		// The box at the cursor is the first line to rebuild; the cursor now sits just after it.
		LeafBox lineRun = (LeafBox) cursorAtEndOfNonSplittingElement.next();
		Box paragraphNode;
		// The parent box serves as the lock for box updates; with a one-level path the section's
		// root is used.
		if (cursorPath.size() > 1) {
			paragraphNode = cursorPath.get(cursorPath.size() - 2).current();
		} else {
			paragraphNode = section.layoutRoot;
		}
		boolean firstLine = paragraphStart == runDivergentOffset;
		int offset = runDivergentOffset;
		lineEnd = offset;

		// Spacing and break widths are computed once per paragraph, before any line is measured.
		applyLineSpacing();
		computeBreakWidths();
		int donePoint = offset - paragraphStart;
		boolean forcedBreak = false;
		while ((donePoint < paragraphLength) && !forcedBreak) {
			runIterator.setSpan(paragraphSource, document, offset);

			// For a list item, the width of the number comes off the first line and is added to
			// trailingLength.
			if (firstLine) {
				final BoxStyle listStyle = lineRun.getStyle();
				if (listStyle != null) {
					this.charState.resolveCharacterProperties().render(measurer);
					final float listItemWidth = NumberingFormatter
							.measureListIndent(this.paragraphSource, listStyle,
									measurer, this.charState);
					availableWidth -= listItemWidth;
					trailingLength += listItemWidth;
				}
			}

			final int currentLineLength = measureLine(firstLine, offset);
			final int oldRunLength = lineRun.getLength();
			// Box length, size and neighbours are changed under the parent's lock so they are
			// updated together.
			synchronized (paragraphNode) {
				int dCount = currentLineLength - oldRunLength; // change in count
				lineRun.setLength(currentLineLength);
				// offsetY holds the line's char count without its trailing whitespace.
				lineRun.setOffsetY(currentLineLength - trailingSpaceCount);
				cursorAtEndOfNonSplittingElement.adjustLength(dCount);

				// Stepping back and forward leaves the cursor just past lineRun again after the
				// change.
				cursorAtEndOfNonSplittingElement.previous();
				cursorAtEndOfNonSplittingElement.next();

				final int dHeight = lineHeight - lineRun.getHeight();
				lineRun.setHeight(lineHeight);

				if (dHeight != 0) {
					dirty = true;
				}

				// Visible width leaves out trailing whitespace; the gap keeps the full width.
				final int realLineWidth = (int) (lineWidth - trailingSpaceWidth + 1.0);
				final int dWidth = realLineWidth - lineRun.getWidth();
				lineRun.setWidth(realLineWidth);

				lineRun.setGap(lineWidth);

				cursorAtEndOfNonSplittingElement.adjustSize(dWidth, dHeight);

				cursorAtEndOfNonSplittingElement.previous();
				cursorAtEndOfNonSplittingElement.next();

				// offsetX holds the line's rounded ascent.
				lineRun.setOffsetX(ascent);

				// The line got shorter, so its freed chars belong to the next line.
				if (currentLineLength < oldRunLength) {
					// The old box reached the paragraph end, so no following box exists to take
					// the chars; a new box of -dCount chars is added. Example: old 40, new 32, 40
					// chars left gives a new 8-char box.
					if (oldRunLength >= paragraphLength - donePoint) {
						lineRun = new LeafBox();
						lineRun.setLength(-dCount);
						cursorAtEndOfNonSplittingElement.add(lineRun);

						cursorAtEndOfNonSplittingElement.previous();
						cursorAtEndOfNonSplittingElement.next();
						dirty = true;
					} else {
						lineRun = (LeafBox) cursorAtEndOfNonSplittingElement
								.next();
						lineRun.setLength(lineRun.getLength() - dCount);
						cursorAtEndOfNonSplittingElement.adjustLength(-dCount);

						cursorAtEndOfNonSplittingElement.previous();
						cursorAtEndOfNonSplittingElement.next();
					}
				} else if (currentLineLength == oldRunLength) {
					if (offset + currentLineLength >= endOffset) {
						// Shortcut; bail.
						forcedBreak = true;
					}

					if (cursorAtEndOfNonSplittingElement.hasNext()
							&& ((donePoint + currentLineLength) < paragraphLength)) {
						final Box next = cursorAtEndOfNonSplittingElement
								.next();
						if (next instanceof LeafBox) {
							lineRun = (LeafBox) next;
						}
					}
				} else if (currentLineLength > oldRunLength) {
					while (dCount > 0) {
						final LeafBox following = (LeafBox) cursorAtEndOfNonSplittingElement
								.next();
						final int count = following.getLength();
						if (count > dCount) {
							following.setLength(count - dCount);
							cursorAtEndOfNonSplittingElement.adjustLength(-dCount);
							lineRun = following;
							dCount = 0;
						} else {
							dCount -= count;
							cursorAtEndOfNonSplittingElement.remove();
							dirty = true;

							if (dCount == 0
									&& cursorAtEndOfNonSplittingElement
											.hasNext()) {
								final Box next = cursorAtEndOfNonSplittingElement
										.next();
								if (next instanceof LeafBox) {
									lineRun = (LeafBox) next;
								}
							}
						}
					}

					cursorAtEndOfNonSplittingElement.previous();
					cursorAtEndOfNonSplittingElement.next();
				}

				donePoint += currentLineLength;
				offset += currentLineLength;

				firstLine = false;
			}
		}

		this.endPosition = offset;

		// Without a caller-supplied path, the section's path must have a single level.
		Assert.assertTrue((pendingRuns != null) || (cursorPath.size() == 1));
		// Write back for next pass
		if (startingRun != null) {
			// Leaves the caller's list holding the cursor that was used for this pass.
			pendingRuns.set(pendingRuns.size() - 1, startingRun);
		}
	}

	/**
	 * @return the number of chars that fit on the line
	 */
	protected final int measureLine(final boolean firstLine, final int offset0) {
		float lineOffset;
		float availableWidth;
		// The first line uses availableWidth; later lines use remainingWidth.
		if (firstLine) {
			availableWidth = this.availableWidth;
			lineOffset = measurer.tenthsToPixels(layoutStart);
		} else {
			availableWidth = remainingWidth;
			lineOffset = measurer.tenthsToPixels(layoutStart
					+ trailingLength);
			lineOffset = 0;
		}
		trailingSpaceCount = 0;
		trailingSpaceWidth = 0;
		lineEmpty = true;

		final int docEnd = this.paragraphStart + this.paragraphLength;
		int isplit = offset0;
		int count = 0;
		float lineAscent = 0;
		float lineDescent = 0;
		float usedWidth = 0;
		while (isplit < docEnd) {
			runIterator.setSpan(paragraphSource, document, isplit);

			// Span chars from isplit to its inclusive end, clamped to the paragraph end. Example:
			// span ends at 57, isplit 50 gives 8; with the paragraph ending at 55, 5.
			int allow = runIterator.getSpanEnd() - isplit + 1;
			final int limit = docEnd - isplit;
			if (allow > limit) {
				allow = limit;
			}

			if (runIterator.isSpecialSymbol()) {
				final CharSequence sample = document.getText(isplit, allow);

				final char ch = sample.charAt(0);
				// Either of these two marker chars starts a new line if the line already has
				// content.
				if ((ch == '\ue000' || ch == '\ue001') && count > 0) {
					break;
				}

				this.runIterator.applyTo(measurer);
				count += allow;
				trailingSpaceCount = 0;
				trailingSpaceWidth = 0;
				lineAscent = Math.max(measurer.getStyles().getUnscaledAscent(), lineAscent);
				lineDescent = Math.max(measurer.getStyles().getUnscaledDescent(), lineDescent);
				isplit += allow;
				lineEmpty = false;
				// The symbol fills the rest of the line, so following text gets no width.
				usedWidth = availableWidth;
				continue;
			}
			if (runIterator.hasPicture()) {
				final int imageId = runIterator.getImageId();
				final int specifiedWidth = runIterator.getImageWidth();
				final int specifiedHeight = runIterator.getImageHeight();

				int imageWidth;
				int imageHeight;

				// A stored size is converted by emuToPixels and rounded up; otherwise the image is
				// loaded to read its size.
				if (specifiedWidth != -1 && specifiedHeight != -1) {
					imageWidth = (int) (measurer.emuToPixels(specifiedWidth) + 1.0F);
					imageHeight = (int) (measurer.emuToPixels(specifiedHeight) + 1.0F);
				} else {

					final ImageSource rb = paragraphSource
							.getImage(imageId);

					ImageLoader.SizeInfo bmp = null;
					try {
						bmp = measurer.getImageLoader()
								.loadSize(rb);
					} catch (final Exception e) {
						// The default size is used below.
					}

					paragraphSource.releaseImage(imageId);

					// A failed or empty size load falls back to the loader's full size.
					if (bmp == null) {
						bmp = measurer.getImageLoader().getFullSize();
					}
					imageWidth = bmp.width;
					imageHeight = bmp.height;
				}

				// A picture that doesn't fit after other content moves to the next line.
				if ((count > 0) && (imageWidth > availableWidth - usedWidth)) {
					break;
				}
				final float fullWidth = imageWidth;
				// Scales proportionally. Example: 800x600 into 400 pixels gives 400x300; the
				// height is kept at least 1.
				if (fullWidth > availableWidth) {
					// Scale the picture down to the line width.
					imageHeight = (int) (imageHeight * (availableWidth / fullWidth));
					imageWidth = (int) availableWidth;
					if (imageHeight == 0) {
						imageHeight = 1;
					}
				}
				count += allow;
				usedWidth += (float) imageWidth;
				lineEmpty = false;
				lineAscent = Math.max(imageHeight, lineAscent);
			} else {
				runIterator.applyTo(measurer);
				CharSequence sample = document.getText(isplit, allow);
				// A note reference marker is measured as SpecialChars.ASTERISK.
				if ((runIterator.hasFootNote() && sample.charAt(0) == '\ue004')
						|| (runIterator.hasEndNote() && sample.charAt(0) == '\ue003')) {
					sample = SpecialChars.ASTERISK;
				}
				final int fitted = breakText(sample, availableWidth - usedWidth,
						usedWidth + lineOffset);
				count += fitted;
				usedWidth += lastSegmentWidth;
				if (fitted > 0) {
					lineAscent = Math.max(measurer.getStyles()
							.getUnscaledAscent(), lineAscent);
					lineDescent = Math.max(measurer.getStyles()
							.getUnscaledDescent(), lineDescent);
				}

				// Iff the full segment broke
				if (fitted < allow) {
					break;
				}
			}
			isplit += allow;
		}

		final float lineHeight = lineDescent + lineAscent;
		final float descent = lineHeight - lineAscent;
		float totalHeight;

		switch (this.lineSpacingRule) {
		case 0: {
			totalHeight = lineHeight * this.lineSpacing;

			// Only a spacing below single trims the ascent, so the line loses height at the top;
			// larger spacing adds space below the text. Example: height 20, spacing 1.5 gives 30.
			if (this.lineSpacing < 1.0F) {
				lineAscent = totalHeight - descent;
			}
		}
			break;
		case 2: {
			totalHeight = this.lineSpacing;
			lineAscent = totalHeight - descent;
		}
			break;
		default: {
			totalHeight = Math.max(this.lineSpacing, lineHeight);
			lineAscent = totalHeight - descent;
		}
			break;
		}

		if (firstLine) {
			applySpaceBefore();
			totalHeight += spaceBefore;
			lineAscent += spaceBefore;
		}

		// The loop reached the paragraph end, so this is the last line and gets the space after.
		if (isplit == docEnd) {
			applySpaceAfter();
			totalHeight += this.spaceAfter;
		}

		// The extra 1, 2 and 1.5 pixels round the results up.
		this.lineWidth = (int) (usedWidth + 1.0);
		this.lineHeight = (int) (totalHeight + 2.0);
		this.ascent = (int) (lineAscent + 1.5);

		return count;
	}

	/**
	 * Example: left, first-line and right indents shrink the first line; later lines subtract left
	 * and first-line indents only.
	 */
	private void computeBreakWidths() {
		this.layoutStart = this.charState.getLeftIndent();
		final int lineStart = this.charState.getFirstLineIndent();
		trailingLength = this.charState.getRightIndent();

		this.availableWidth = this.columnWidth
				- measurer.tenthsToPixels(this.layoutStart
						+ lineStart + this.trailingLength);
		this.remainingWidth = this.columnWidth
				- measurer.tenthsToPixels(this.layoutStart
						+ lineStart);

		final float minimumWidth = measurer.halfPointsToPixels(DEFAULT_PADDING);
		if (minimumWidth < columnWidth) {
			// A positive first-line indent that leaves too little room is dropped from both
			// widths.
			if (((this.remainingWidth < minimumWidth) || (this.availableWidth < minimumWidth))
					&& (lineStart > 0)) {
				/* They've set an indent so large that we might lose the line */
				this.remainingWidth = this.columnWidth
						- measurer.tenthsToPixels(this.layoutStart);
				this.availableWidth = this.columnWidth
						- measurer.tenthsToPixels(this.layoutStart
								+ this.trailingLength);
			}

			// Clamps to the minimum by moving the left indent so the column minus the minimum
			// remains.
			if (this.remainingWidth < minimumWidth) {
				this.remainingWidth = minimumWidth;
				this.layoutStart = measurer.pixelsToTenths(this.columnWidth
						- minimumWidth);

				if (this.trailingLength > 0) {
					this.availableWidth = this.columnWidth
							- measurer
									.tenthsToPixels(this.layoutStart
											+ this.trailingLength);
				}
			}

			// Clamps the first line by shrinking trailingLength so the left indent plus it leave
			// exactly the minimum.
			if (this.availableWidth < minimumWidth) {
				this.availableWidth = minimumWidth;
				this.trailingLength = measurer.pixelsToTenths(this.columnWidth
						- minimumWidth)
						- this.layoutStart;
			}
		}
	}
}
