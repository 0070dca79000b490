/*
 * Writes one paragraph of a DocumentModel as a WordprocessingML paragraph element, with its
 * properties, text runs, breaks, symbols, note references, drawings and range markers.
 * writeParagraph takes the paragraph bounds from the run of paragraph properties at an offset and
 * calls writeElement, and writeChildren walks those bounds run by run. Three cursors, each taken
 * from a document iterator, hold the next document position where a group of property sets
 * applies; writeRunsAt emits markers for a group when the current position plus baseOffset reaches
 * it, then advances that cursor. noteIds carries bookmark ids from start markers to end markers
 * across paragraphs. The cursors must be loaded by the constructor or setDocument before any
 * paragraph is written.
 */
package com.lanrobex.office.word.export.paragraph;

import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlConstants;
import com.lanrobex.office.model.drawing.DrawingNames;
import com.lanrobex.office.xml.Namespace;
import com.lanrobex.office.xml.XmlWriter;
import com.lanrobex.office.util.UnitConverter;
import com.lanrobex.office.word.ImageLoader;
import com.lanrobex.office.word.chars.DocumentModel;
import com.lanrobex.office.word.chars.ImageSource;
import com.lanrobex.office.word.history.ItemIterator;
import com.lanrobex.office.word.history.ParagraphIterator;
import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.PropertyKeys;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.SizeValue;
import com.lanrobex.office.word.props.StringValue;
import com.lanrobex.office.word.props.UnknownData;
import com.lanrobex.office.word.export.docx.ElementNames;
import com.lanrobex.office.word.io.docx.PartType;
import com.lanrobex.office.word.export.docx.WordContext;

import java.io.IOException;
import java.util.HashMap;

import junit.framework.Assert;

/**
 * Paragraph part writer whose element tag is "p"; one instance keeps its cursors and bookmark
 * counter across successive writeParagraph calls.
 */
public class ParagraphWriter extends PartBase {
	
	/**
	 * Exclusive end of the current paragraph in local positions; stays -1 until writeParagraph
	 * runs with a document.
	 */
	protected int paragraphEnd = -1;
	protected DocumentModel document;
	/**
	 * Maps the property set that opened a bookmark to the id writeNoteRef gave it, so that
	 * writeBookmarkEnd can write the matching end; entries are removed when the end is handled.
	 */
	protected HashMap<PropertySet, Integer> noteIds;
	protected ParagraphPropertiesWriter listWriter;
	protected ItemIterator fieldRangeIterator;
	protected ItemIterator commentRangeIterator;
	protected ItemIterator highlightRangeIterator;
	/**
	 * Document positions (local position plus baseOffset) at which the matching ParagraphIterator
	 * groups apply; when an iterator is exhausted the value is one past the document end.
	 */
	protected int fieldRangeEnd, commentRangeEnd, highlightRangeEnd;
	protected ParagraphIterator fieldRanges;
	protected ParagraphIterator commentRanges;
	protected ParagraphIterator highlightRanges;
	protected int sectionIndex;
	/**
	 * Added to local positions before they are compared with the cursor positions, and subtracted
	 * from cursor positions when they limit a run.
	 */
	protected int baseOffset = 0;
	protected int lastPosition = -1;
	/**
	 * Next bookmark id; set only here and incremented in writeNoteRef, so ids keep rising for the
	 * life of the writer, even across setDocument.
	 */
	protected int noteCounter;
	protected int paragraphStart = -1;

	public ParagraphWriter(WordContext context, DocumentModel document) {
		super("p".getBytes(), context);

		this.document = document;
		listWriter = new ParagraphPropertiesWriter(context);
		noteIds = new HashMap<PropertySet, Integer>();
		noteCounter = 0;

		// With a null document the iterators and cursors stay null until setDocument;
		// writeChildren returns early in that case, so nothing reads them.
		if (this.document != null) {
			this.fieldRangeIterator = this.document.tableStyleIterator();
			this.highlightRangeIterator = this.document.namedStyleIterator();
			this.commentRangeIterator = this.document.paragraphStyleIterator();
			// Each advance call loads the first position and group, so writeRunsAt can compare
			// against them from the first paragraph.
			advanceFieldRange();
			advanceHighlightRange();
			advanceCommentRange();
		}
	}

	/**
	 * Emits the markers of every cursor whose position equals pos + baseOffset. Each group is
	 * drained by reading isTrailing and isLeading before each next() call and choosing output from
	 * that pair; an item with neither flag writes nothing. For example, with baseOffset 100 and
	 * pos 5, only cursors at 105 fire. The field group writes a begin plus instruction run, then a
	 * separate or end run.
	 */
	protected void writeRunsAt(int pos, XmlWriter out) throws IOException {
		// Write the field marks at this position.
		boolean advanceField = false;
		if (this.fieldRangeEnd == pos + this.baseOffset
				&& this.fieldRanges != null) {
			while (this.fieldRanges.hasNext()) {
				boolean isEnd = this.fieldRanges.isTrailing();
				boolean isStart = this.fieldRanges.isLeading();
				PropertySet prop = (PropertySet) this.fieldRanges.next();
				if (!isStart && isEnd) {
					writeBlankParagraph(out);
				} else if (isStart && isEnd) {
					writeFieldStart(out, prop);
					writeBlankParagraph(out);
				} else if (isStart && !isEnd) {
					writeFieldStart(out, prop);
					writeBlankLine(out);
				}
			}
			advanceField = true;
		}
		// The highlight group maps trailing-only items to writeListLevel, leading-and-trailing
		// items to writeRunStyle and leading-only items to writeNoteMark.
		boolean advanceHighlight = false;
		if (this.highlightRangeEnd == pos + this.baseOffset
				&& this.highlightRanges != null) {
			while (this.highlightRanges.hasNext()) {
				boolean isEnd = this.highlightRanges.isTrailing();
				boolean isStart = this.highlightRanges.isLeading();
				PropertySet prop = (PropertySet) this.highlightRanges.next();
				if (!isStart && isEnd) {
					writeListLevel(out, prop);
				} else if (isStart && isEnd) {
					writeRunStyle(out, prop);
				} else if (isStart && !isEnd) {
					writeNoteMark(out, prop);
				}
			}
			advanceHighlight = true;
		}
		boolean advanceComment = false;

		// The comment group maps leading items to bookmark starts and trailing items to bookmark
		// ends; an item that is both writes the start before the end, so noteIds holds its id when
		// the end looks it up.
		if (this.commentRangeEnd == pos + this.baseOffset
				&& this.commentRanges != null) {
			while (this.commentRanges.hasNext()) {
				boolean isEnd = this.commentRanges.isTrailing();
				boolean isStart = this.commentRanges.isLeading();
				PropertySet prop = (PropertySet) this.commentRanges.next();
				if (!isStart && isEnd) {
					writeBookmarkEnd(out, prop);
				} else if (isStart && isEnd) {
					writeNoteRef(out, prop);
					writeBookmarkEnd(out, prop);
				} else if (isStart && !isEnd) {
					writeNoteRef(out, prop);
				}
			}
			advanceComment = true;
		}
		// Only the cursors that fired are advanced, and only after all three have been drained;
		// the others keep their pending position for a later call.
		if (advanceComment) {
			advanceCommentRange();
		}
		if (advanceField) {
			advanceFieldRange();
		}
		if (advanceHighlight) {
			advanceHighlightRange();
		}
	}

	/**
	 * Writes the end only when writeNoteRef recorded an id for this set; the entry is removed
	 * either way, so a second end for the same set writes nothing. A null or empty set returns
	 * early and leaves the map alone.
	 */
	private void writeBookmarkEnd(XmlWriter out, PropertySet prop)
			throws IOException {
		if (prop == null || prop.isEmpty()) {
			return;
		}

		Integer id = this.noteIds.get(prop);
		if (id != null) {
			out.writeStartTag(ElementNames.BOOKMARK_END);
			out.writeIntAttribute(ElementNames.ID, id);
			out.closeEmptyTag();
		}
		this.noteIds.remove(prop);
	}

	/**
	 * With the integer property 1300 present, writes a COMMENT_RANGE_END and then a run holding a
	 * COMMENT_REFERENCE, both carrying that value as id; otherwise it writes nothing.
	 */
	private void writeListLevel(XmlWriter out, PropertySet prop)
			throws IOException {
		if (prop == null || prop.isEmpty()) {
			return;
		}

		IntProperty listLevel = (IntProperty) prop.getProperty(1300);
		if (listLevel != null) {
			out.writeStartTag(ElementNames.COMMENT_RANGE_END);
			out.writeIntAttribute(ElementNames.ID, listLevel.getValue());
			out.closeEmptyTag();

			out.writeOpenTag(ElementNames.RUN);
			out.writeStartTag(ElementNames.COMMENT_REFERENCE);
			out.writeIntAttribute(ElementNames.ID, listLevel.getValue());
			out.closeEmptyTag();
			out.writeEndTag(ElementNames.RUN);
		}
	}

	/**
	 * Writes a run whose field character has the END type, closing the field opened by
	 * writeFieldStart.
	 */
	protected void writeBlankParagraph(XmlWriter out) throws IOException {
		out.writeOpenTag(ElementNames.RUN);
		out.writeStartTag(ElementNames.FIELD_CHAR);
		out.writeAttribute(ElementNames.FIELD_CHAR_TYPE, ElementNames.END);
		out.closeEmptyTag();
		out.writeEndTag(ElementNames.RUN);
	}

	/**
	 * Like writeListLevel but writes no range end; the reference run carries VANISH in its run
	 * properties.
	 */
	private void writeRunStyle(XmlWriter out, PropertySet prop)
			throws IOException {
		if (prop == null || prop.isEmpty()) {
			return;
		}

		IntProperty listLevel = (IntProperty) prop.getProperty(1300);
		if (listLevel != null) {
			out.writeOpenTag(ElementNames.RUN);

			out.writeOpenTag(ElementNames.RUN_PROPERTIES);
			out.writeEmptyElement(ElementNames.VANISH);
			out.writeEndTag(ElementNames.RUN_PROPERTIES);

			out.writeStartTag(ElementNames.COMMENT_REFERENCE);
			out.writeIntAttribute(ElementNames.ID, listLevel.getValue());
			out.closeEmptyTag();
			out.writeEndTag(ElementNames.RUN);
		}
	}

	/**
	 * Writes either the stored raw XML of an embedded element or a newly built inline picture.
	 * Property 121 must be present, since junit's Assert throws AssertionFailedError otherwise.
	 * The raw path is taken when property 1 holds data and the context preserves raw data; any
	 * other data type reaches Assert.fail, which throws, so the return after it is not reached.
	 */
	private void writeDrawing(XmlWriter writer, PropertySet prop)
			throws IOException {
		IntProperty property = (IntProperty) prop.getProperty(121);
		Assert.assertNotNull(property);
		UnknownData data = (UnknownData) prop.getProperty(1);
		if (data != null && this.context.preservesRawData()) {
			byte[] tagname;
			if (PartType.DRAWING == data.getDataType()) {
				tagname = ElementNames.DRAWING;
			} else if (PartType.PICT == data.getDataType()) {
				tagname = ElementNames.PICT;
			} else if (PartType.OBJECT == data.getDataType()) {
				tagname = ElementNames.OBJECT;
			} else {
				Assert.fail();
				return;
			}
			writer.writeStartTag(tagname);
			if (PartType.OBJECT == data.getDataType()) {
				SizeValue sizeProperty = (SizeValue) prop.getProperty(122);
				if (sizeProperty != null) {
					int width = sizeProperty.getWidth();
					int height = sizeProperty.getHeight();
					// Integer division truncates, for example 914400 / 635 = 1440 and 1000 / 635 =
					// 1; a negative width or height drops both attributes.
					if (width >= 0 && height >= 0) {
						// 635 EMU per twip
						writer.writeIntAttribute(ElementNames.ORIGINAL_WIDTH,
								width / 635);
						writer.writeIntAttribute(ElementNames.ORIGINAL_HEIGHT,
								height / 635);
					}
				}
			}
			writer.closeStartTag();
			this.context.writeRawData(writer, data);
			writer.writeEndTag(tagname);
		} else {
			ImageSource source = this.context.getImageStore().getImage(property.getValue());
			String imagePath = null;
			// The image is released in finally, so the store is released even when addImage
			// throws; a null path writes nothing at all.
			try {
				imagePath = this.context.addImage(source);
			} finally {
				this.context.getImageStore().releaseImage(property.getValue());
			}
			if (imagePath != null) {
				int docPrId = this.context.nextDrawingId();
				int width;
				int height;
				SizeValue sizeProperty = (SizeValue) prop.getProperty(122);
				// An explicit size from property 122 is used unchanged; otherwise the loaded image
				// size is converted from twips to EMU.
				if (sizeProperty == null) {
					ImageLoader.SizeInfo sizeInfo = this.context.getImageSize(source);
					width = UnitConverter.twipsToEmu(sizeInfo.width);
					height = UnitConverter.twipsToEmu(sizeInfo.height);
				} else {
					width = sizeProperty.getWidth();
					height = sizeProperty.getHeight();
				}
				writeInlinePicture(writer, imagePath, docPrId, width, height);
			}
		}
	}

	/**
	 * Writes an empty reference element with the given id, adding CUSTOM_MARK_FOLLOWS=1 when
	 * directed is true.
	 */
	private void writeFieldCode(XmlWriter out, byte[] start, int type,
			boolean directed) throws IOException {
		out.writeStartTag(start);
		if (directed) {
			out.writeIntAttribute(ElementNames.CUSTOM_MARK_FOLLOWS, 1);
		}
		out.writeIntAttribute(ElementNames.ID, type);
		out.closeEmptyTag();
	}

	/**
	 * Writes the run whose field character has the SEPARATE type, which follows the instruction
	 * run of a field that has a result.
	 */
	protected void writeBlankLine(XmlWriter out) throws IOException {
		out.writeOpenTag(ElementNames.RUN);
		out.writeStartTag(ElementNames.FIELD_CHAR);
		out.writeAttribute(ElementNames.FIELD_CHAR_TYPE, ElementNames.SEPARATE);
		out.closeEmptyTag();
		out.writeEndTag(ElementNames.RUN);
	}

	/**
	 * writeChildren attaches section properties only to a paragraph whose end equals this index.
	 */
	public void setSectionIndex(int index) {
		this.sectionIndex = index;
	}

	/**
	 * Unlike the constructor there is no null check, so the document must be non-null. The cursors
	 * restart from the new document, but noteIds and noteCounter are kept.
	 */
	public void setDocument(DocumentModel document) {
		this.document = document;
		this.fieldRangeIterator = this.document.tableStyleIterator();
		this.highlightRangeIterator = this.document.namedStyleIterator();
		this.commentRangeIterator = this.document.paragraphStyleIterator();
		advanceFieldRange();
		advanceHighlightRange();
		advanceCommentRange();
	}

	/**
	 * Should be set before the cursors are advanced, since the exhausted-cursor position computed
	 * in the advance methods uses the value current at that moment.
	 */
	public void setBaseOffset(int offset) {
		this.baseOffset = offset;
	}

	/**
	 * With the string property 400 present, records the current counter for this set, writes a
	 * bookmark start with that id and the string as name, then increments; the first two bookmarks
	 * therefore get ids 0 and 1.
	 */
	private void writeNoteRef(XmlWriter out, PropertySet prop)
			throws IOException {
		if (prop == null || prop.isEmpty()) {
			return;
		}

		StringValue noteId = (StringValue) prop.getProperty(400);
		if (noteId != null) {
			this.noteIds.put(prop, new Integer(this.noteCounter));
			out.writeStartTag(ElementNames.BOOKMARK_START);
			out.writeIntAttribute(ElementNames.ID, this.noteCounter);
			out.writeStringAttribute(ElementNames.NAME, noteId.getValue());
			out.closeEmptyTag();
			this.noteCounter++;
		}
	}

	/**
	 * With the integer property 1300 present, opens a range with COMMENT_RANGE_START whose id is
	 * that value.
	 */
	private void writeNoteMark(XmlWriter out, PropertySet prop)
			throws IOException {
		if (prop == null || prop.isEmpty()) {
			return;
		}

		IntProperty listLevel = (IntProperty) prop.getProperty(1300);
		if (listLevel != null) {
			out.writeStartTag(ElementNames.COMMENT_RANGE_START);
			out.writeIntAttribute(ElementNames.ID, listLevel.getValue());
			out.closeEmptyTag();
		}
	}

	/**
	 * Writes the begin run, then an instruction-text run with xml:space="preserve" holding
	 * property 700 when present, or left empty when it is absent; the caller follows with a
	 * separate or an end run.
	 */
	protected void writeFieldStart(XmlWriter out, PropertySet prop)
			throws IOException {
		out.writeOpenTag(ElementNames.RUN);
		out.writeStartTag(ElementNames.FIELD_CHAR);
		out.writeAttribute(ElementNames.FIELD_CHAR_TYPE, ElementNames.BEGIN);
		out.closeEmptyTag();
		out.writeEndTag(ElementNames.RUN);

		out.writeOpenTag(ElementNames.RUN);
		out.writeStartTag(ElementNames.INSTR_TEXT);
		out.writeQualifiedAttribute(
				XmlConstants.XML, XmlConstants.SPACE, XmlConstants.PRESERVE);
		out.closeStartTag();
		StringValue code = (StringValue) prop.getProperty(700);
		if (code != null) {
			out.writeText(code.getValue());
		}
		out.writeEndTag(ElementNames.INSTR_TEXT);
		out.writeEndTag(ElementNames.RUN);
	}

	/**
	 * nextPosition is read before next() moves the iterator. When the iterator is exhausted the
	 * position becomes baseOffset + length + 1, which no position inside the document reaches and
	 * which stays past every run end.
	 */
	protected void advanceHighlightRange() {
		if (!this.highlightRangeIterator.hasNext()) {
			this.highlightRangeEnd = this.baseOffset + this.document.getLength() + 1;
			this.highlightRanges = null;
		} else {
			this.highlightRangeEnd = this.highlightRangeIterator.nextPosition();
			this.highlightRanges = (ParagraphIterator) this.highlightRangeIterator.next();
		}
	}

	protected void advanceCommentRange() {
		if (!this.commentRangeIterator.hasNext()) {
			this.commentRangeEnd = this.baseOffset + this.document.getLength() + 1;
			this.commentRanges = null;
		} else {
			this.commentRangeEnd = this.commentRangeIterator.nextPosition();
			this.commentRanges = (ParagraphIterator) this.commentRangeIterator.next();
		}
	}

	protected void advanceFieldRange() {
		if (!this.fieldRangeIterator.hasNext()) {
			this.fieldRangeEnd = this.baseOffset + this.document.getLength() + 1;
			this.fieldRanges = null;
		} else {
			this.fieldRangeEnd = this.fieldRangeIterator.nextPosition();
			this.fieldRanges = (ParagraphIterator) this.fieldRangeIterator.next();
		}
	}

	/**
	 * Emits the paragraph properties and then the runs. Before writeParagraph runs, the start is
	 * -1 and nothing is written.
	 */
	@Override
	public void writeChildren(XmlWriter out) throws IOException,
			UnexpectedElementException {
		int start = this.paragraphStart;
		int end = this.paragraphEnd;

		if (start >= end || start < 0 || this.document == null) {
			return;
		}
		PropertySet sectionRoot = null;
		// Section properties, read at sectionIndex - 1, are attached only when the paragraph ends
		// exactly at sectionIndex and that is not the document end.
		if (end == this.sectionIndex && end != this.document.getLength()) {
			sectionRoot = this.document.getProperties(
					this.sectionIndex - 1, PropertyKeys.sectionProperties);
		}
		// Paragraph properties come from the first character and span properties from the last
		// one; the properties element is written only if at least one of the three sets is
		// non-empty.
		PropertySet paragraphProperties = this.document.getProperties(
				this.paragraphStart, PropertyKeys.paragraphProperties);
		PropertySet spanProperties = this.document.getProperties(
				this.paragraphEnd - 1, PropertyKeys.spanProperties);
		this.listWriter.setProperties(
				paragraphProperties, spanProperties, sectionRoot);
		if (!paragraphProperties.isEmpty()
				|| spanProperties != null && !spanProperties.isEmpty()
				|| sectionRoot != null && !sectionRoot.isEmpty()) {
			this.listWriter.writeElement(out);
		}
		// Indexes into this slice are positions minus paragraphStart.
		CharSequence text = this.document.getText(this.paragraphStart,
				this.paragraphEnd - this.paragraphStart);
		int runStart = this.paragraphStart;

		// Each pass first writes the markers due at runStart, then ends the run at the nearest of
		// the span-run end, the paragraph end and the three cursor positions, so markers always
		// fall between runs. For example, paragraph 10..20 with span run length 8 and a comment
		// cursor at baseOffset + 15 gives runEnd 15.
		while (runStart < this.paragraphEnd) {
			writeRunsAt(runStart, out);
			int runEnd = runStart
					+ this.document.getRunLength(runStart, PropertyKeys.spanProperties);
			if (runEnd > this.paragraphEnd) {
				runEnd = this.paragraphEnd;
			}
			if (this.commentRangeEnd - this.baseOffset < runEnd) {
				runEnd = this.commentRangeEnd - this.baseOffset;
			}
			if (this.highlightRangeEnd - this.baseOffset < runEnd) {
				runEnd = this.highlightRangeEnd - this.baseOffset;
			}
			if (this.fieldRangeEnd - this.baseOffset < runEnd) {
				runEnd = this.fieldRangeEnd - this.baseOffset;
			}
			// The paragraph's last character is not written as run text.
			int contentEnd = runEnd;
			// For example, in paragraph 10..20 a last run 18..20 writes only character 18.
			if (runEnd == this.paragraphEnd) {
				contentEnd = runEnd - 1;
			}
			if (contentEnd > runStart) {
				PropertySet currentSpanProperties = this.document
						.getProperties(runStart, PropertyKeys.spanProperties);
				// A true property 126 sends the run to the single-character branch below; runs of
				// any other length write nothing there.
				BoolValue symbol = (BoolValue) currentSpanProperties.getProperty(126);
				if (symbol == null || !symbol.getValue()) {
					out.writeOpenTag(ElementNames.RUN);
					if (currentSpanProperties != null
							&& !currentSpanProperties.isEmpty()) {
						((WordprocessingWriter) out)
								.writeParagraphFrame(currentSpanProperties);
					}
					int textEnd = contentEnd - this.paragraphStart;
					int textStart = runStart - this.paragraphStart;
					IntProperty begin = (IntProperty) currentSpanProperties
							.getProperty(125);
					IntProperty endMark = (IntProperty) currentSpanProperties
							.getProperty(124);
					boolean suppressTextRuns = false;
					// Exactly one of properties 125 and 124 writes a footnote or endnote reference
					// with its value; when the run does not start with one of the two listed
					// characters, the reference is marked as directed and the text is suppressed.
					// With both present, nothing extra is written and the text is output.
					if (begin != null || endMark != null) {
						if (begin == null || endMark == null) {
							char ch = text.charAt(textStart);
							suppressTextRuns = ch != '\ue004'
									&& ch != '\ue003';
							if (begin == null) {
								writeFieldCode(
										out, ElementNames.ENDNOTE_REFERENCE, endMark.getValue(),
										suppressTextRuns);
							} else {
								writeFieldCode(
										out, ElementNames.FOOTNOTE_REFERENCE, begin.getValue(),
										suppressTextRuns);
							}
						}
					} else {
						// Only when neither note property is present is a drawing looked for; a
						// drawing replaces the run text.
						IntProperty drawingRef = (IntProperty) currentSpanProperties
								.getProperty(121);
						if (drawingRef != null) {
							writeDrawing(out, currentSpanProperties);
							suppressTextRuns = true;
						}
					}
					// Splits the text at special characters: U+F000 to U+FFFF become symbols,
					// U+2011 a no-break hyphen, tab a tab element; the stretches between become
					// text elements. For example, "a\tb" gives text "a", a tab, text "b".
					if (!suppressTextRuns) {
						int textRunStart = textStart;
						while (textStart < textEnd) {
							char character = text.charAt(textStart);
							if ((character & '\uF000') == '\uF000') {
								if (textStart > textRunStart) {
									writeTextRun(
											out, text, textRunStart, textStart);
								}
								writeSymbol(
										out, character, currentSpanProperties);
								textRunStart = textStart + 1;
							} else if (character == '\u2011') {
								if (textStart > textRunStart) {
									writeTextRun(
											out, text, textRunStart, textStart);
								}
								out.writeEmptyElement(ElementNames.NO_BREAK_HYPHEN);
								textRunStart = textStart + 1;
							} else if (character == '\t') {
								if (textStart > textRunStart) {
									writeTextRun(
											out, text, textRunStart, textStart);
								}
								out.writeEmptyElement(ElementNames.TAB);
								textRunStart = textStart + 1;
							}
							textStart++;
						}
						if (textStart > textRunStart) {
							writeTextRun(out, text, textRunStart, textStart);
						}
					}
					out.writeEndTag(ElementNames.RUN);
				} else {
					// Each listed character maps to a break of the named type or to the named
					// empty element; a character not listed writes nothing.
					if (runEnd - runStart == 1) {
						char repr = text.charAt(runStart - this.paragraphStart);
						switch (repr) {
						case '\ue001':
							writeRawXml(
									out, currentSpanProperties, ElementNames.COLUMN);
							break;
						case '\ue000':
							writeRawXml(
									out, currentSpanProperties, ElementNames.PAGE);
							break;
						case '\ue002':
							writeRawXml(
									out, currentSpanProperties, ElementNames.TEXT_WRAPPING);
							break;
						case '\ue006':
							writeRawSegment(
									out, currentSpanProperties, ElementNames.FOOTNOTE_REF);
							break;
						case '\ue009':
							writeRawSegment(
									out, currentSpanProperties, ElementNames.CONTINUATION_SEPARATOR);
							break;
						case '\ue007':
							writeRawSegment(
									out, currentSpanProperties, ElementNames.ENDNOTE_REF);
							break;
						case '\ue00a':
							writeRawSegment(
									out, currentSpanProperties, ElementNames.ANNOTATION_REF);
							break;
						case '\ue00b':
							writeRawSegment(
									out, currentSpanProperties, ElementNames.SOFT_HYPHEN);
							break;
						case '\ue008':
							writeRawSegment(
									out, currentSpanProperties, ElementNames.SEPARATOR);
							break;
						}
					}
				}
			}
			// Also write the ranges positioned at the paragraph's last character.
			if (runEnd == this.paragraphEnd) {
				writeRunsAt(this.paragraphEnd - 1, out);
			}
			// The next pass starts where this run was cut, including at a cursor position, so the
			// markers due there are written before the following run.
			runStart = runEnd;
		}
	}

	/**
	 * Builds drawing/inline/graphic/pic around the image, partly with raw bytes that are not
	 * escaped. setNamespace returns the namespace it replaces: the drawing namespace covers the
	 * inline elements, the picture namespace covers PIC, and the original is restored before the
	 * DRAWING end tag so that it matches its start. The same width and height go into the extent
	 * and the transform ext, and id feeds both docPr id and the name "Picture " + id.
	 */
	private void writeInlinePicture(XmlWriter out, String imagePath, int id,
			int width, int height) throws IOException {
		out.writeOpenTag(ElementNames.DRAWING);
		Namespace wordprocessingDrawingNs = new Namespace("wp",
				"http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
		Namespace originalNamespace = out.setNamespace(wordprocessingDrawingNs);
		out.writeOpenTag(DrawingNames.INLINE);
		out.writeStartTag(DrawingNames.EXTENT);
		String widthStr = Integer.toString(width);
		String heightStr = Integer.toString(height);
		out.writeQualifiedAttribute(null, DrawingNames.CX, widthStr.getBytes());
		out.writeQualifiedAttribute(null, DrawingNames.CY, heightStr.getBytes());
		out.closeEmptyTag();

		out.writeStartTag(DrawingNames.DOC_PR);
		String idStr = Integer.toString(id);
		String name = "Picture " + Integer.toString(id);
		out.writeQualifiedAttribute(null, XmlConstants.ID,
				idStr.getBytes());
		out.writeQualifiedAttribute(null, XmlConstants.NAME,
				name.getBytes());
		out.closeEmptyTag();

		out.write("<a:graphic xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\">"
				.getBytes());
		out.write("<a:graphicData uri=\"http://schemas.openxmlformats.org/drawingml/2006/picture\">"
				.getBytes());
		Namespace pictureNs = new Namespace("pic",
				"http://schemas.openxmlformats.org/drawingml/2006/picture");
		out.setNamespace(pictureNs);
		out.writeStartTag(DrawingNames.PIC);
		out.writeQualifiedAttribute(
				"xmlns".getBytes(), "pic".getBytes(),
				"http://schemas.openxmlformats.org/drawingml/2006/picture"
						.getBytes());
		out.closeStartTag();
		out.write("<pic:nvPicPr><pic:cNvPr id=\"0\" name=\"picture.jpg\"/><pic:cNvPicPr/></pic:nvPicPr>"
				.getBytes());
		// The embed value is the string returned by context.addImage.
		out.write("<pic:blipFill><a:blip r:embed=\"".getBytes());
		out.write(imagePath.getBytes());
		out.write("\"/><a:stretch><a:fillRect/></a:stretch></pic:blipFill>"
				.getBytes());
		out.write("<pic:spPr><a:xfrm><a:off x=\"0\" y=\"0\"/>".getBytes());
		out.writeQualifiedStartTag("a".getBytes(), DrawingNames.EXT);

		out.writeQualifiedAttribute(null, DrawingNames.CX, widthStr.getBytes());
		out.writeQualifiedAttribute(null, DrawingNames.CY, heightStr.getBytes());
		out.closeEmptyTag();
		out.write("</a:xfrm><a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom></pic:spPr>"
				.getBytes());
		out.writeEndTag(DrawingNames.PIC);
		out.setNamespace(wordprocessingDrawingNs);

		out.write("</a:graphicData>".getBytes());
		out.write("</a:graphic>".getBytes());
		out.writeEndTag(DrawingNames.INLINE);

		out.setNamespace(originalNamespace);
		out.writeEndTag(ElementNames.DRAWING);
	}

	/**
	 * Writes a run with optional frame properties holding a BREAK element whose TYPE is attr.
	 */
	protected void writeRawXml(XmlWriter out, PropertySet span, byte[] attr)
			throws IOException, UnexpectedElementException {
		out.writeOpenTag(ElementNames.RUN);
		if (span != null && !span.isEmpty()) {
			((WordprocessingWriter) out).writeParagraphFrame(span);
		}
		out.writeStartTag(ElementNames.BREAK);
		out.writeAttribute(ElementNames.TYPE, attr);
		out.closeEmptyTag();
		out.writeEndTag(ElementNames.RUN);
	}

	/**
	 * Returns the exclusive paragraph end, which the caller uses as the next offset; for example,
	 * offset 40 with a paragraph-property run of 12 writes 40..52 and returns 52. An empty
	 * paragraph returns without writing; with a null document the previous bounds are kept.
	 */
	public int writeParagraph(int offset, XmlWriter out) throws IOException,
			UnexpectedElementException {
		if (this.document != null) {
			this.paragraphStart = offset;
			this.paragraphEnd = offset
					+ this.document.getRunLength(this.paragraphStart, PropertyKeys.paragraphProperties);
		}
		if (this.paragraphStart == this.paragraphEnd) {
			return this.paragraphEnd;
		}
		this.lastPosition = offset;
		writeElement(out);
		return this.paragraphEnd;
	}

	/**
	 * Writes a run with optional frame properties around the single empty element attr.
	 */
	private void writeRawSegment(XmlWriter out, PropertySet span, byte[] attr)
			throws IOException, UnexpectedElementException {
		out.writeOpenTag(ElementNames.RUN);
		if (span != null && !span.isEmpty()) {
			((WordprocessingWriter) out).writeParagraphFrame(span);
		}
		out.writeEmptyElement(attr);
		out.writeEndTag(ElementNames.RUN);
	}

	/**
	 * Needs the span's font property 100; without it nothing is written, so the character is
	 * dropped from the output. The font name is looked up by id in the context and the character
	 * is written in hex.
	 */
	private void writeSymbol(XmlWriter out, char value, PropertySet span)
			throws IOException {
		if (span == null) {
			return;
		}
		IntProperty fontProp = (IntProperty) span.getProperty(100);

		if (fontProp == null) {
			return;
		}
		out.writeStartTag(ElementNames.SYMBOL);
		byte[] utf8 = this.context.getFontName(fontProp.getValue());
		out.writeAttribute(ElementNames.FONT, utf8);
		out.writeAttribute(ElementNames.CHAR,
				WordprocessingWriter.hexChar(value));
		out.closeEmptyTag();
	}

	/**
	 * Callers pass start < end. xml:space="preserve" is added when the first or last character is
	 * a space, so " a" keeps its leading space; the text between is written escaped.
	 */
	protected void writeTextRun(XmlWriter out, CharSequence text, int start,
			int end) throws IOException {
		out.writeStartTag(ElementNames.TEXT);
		if (text.charAt(start) == ' ' || text.charAt(end - 1) == ' ') {
			out.writeQualifiedAttribute(XmlConstants.XML, XmlConstants.SPACE, XmlConstants.PRESERVE);
		}
		out.closeStartTag();
		out.writeEscaped(text, start, end);
		out.writeEndTag(ElementNames.TEXT);
	}

}
