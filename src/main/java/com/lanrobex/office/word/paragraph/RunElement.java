package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.model.MapElement;
import com.lanrobex.office.model.TextElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.word.chars.ContentRange;
import com.lanrobex.office.word.io.docx.DocumentSink;
import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.DefaultValues;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.SizeValue;
import com.lanrobex.office.word.props.UnknownData;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * Reads a run (w:r): its properties, then its text, tabs, breaks, symbols, note and comment
 * references, fields and pictures, each written to the story with the run's properties. Breaks
 * and note marks are private-use characters marked special (key 126); a footnote reference
 * carries the note's index under key 125, an endnote reference under key 124; a picture carries
 * its image index under key 121, its kept markup under key 1 and a drawing's size under key 122.
 */
public class RunElement extends MapElement implements NoteContainer, RPrElement.RPrListener {
	protected WeakReference<DocumentSink> document;
	protected DefaultValues props;

	public RunElement(DocumentSink doc) {
		super("r");
		this.document = new WeakReference<DocumentSink>(doc);
		children = new HashMap<>();
		children.put("rPr", new RPrElement(this, doc));
		children.put("t", new RunText(this));
		children.put("tab", new TabParser(this));
		children.put("br", new BreakElement(this));
		children.put("cr", new BreakElement(this));
		children.put("sym", new SymbolParser(this));
		children.put("fldChar", new FieldCharElement(doc));
		children.put("instrText", new InstrTextElement(doc));
		children.put("footnoteReference", new FootnoteReferenceElement(this));
		children.put("endnoteReference", new EndnoteReferenceElement(this));
		children.put("commentReference", new CommentReferenceElement(this));
		children.put("annotationRef", new AnnotationRefElement(this));
		children.put("footnoteRef", new EndnoteRefMarkElement(this));
		children.put("endnoteRef", new EndnoteRefElement(this));
		children.put("drawing", new com.lanrobex.office.word.io.docx.drawing.DrawingElement(this, doc));
		children.put("pict", new PictHandler(this, doc));
	}

	@Override
	public void startElement(String name, Attributes attributes, XmlHandler handler)
			throws UnexpectedElementException {
		super.startElement(name, attributes, handler);
		props = null;
	}

	@Override
	public void setParagraphProps(DefaultValues props) {
		this.props = props;
	}

	/** Writes text as a run of its own with the given properties. */
	protected void write(String text, DefaultValues runProps) {
		ContentRange content = document.get().getContent();
		content.setRunProperties(runProps);
		content.appendText(text);
		content.endRun();
	}

	/** A copy of the run's properties to add to. */
	protected DefaultValues copyProps() {
		return props != null ? (DefaultValues) props.copy() : new DefaultValues();
	}

	protected void writeSpecial(String mark) {
		DefaultValues special = copyProps();
		special.putProperty(126, BoolValue.TRUE_VALUE);
		write(mark, special);
	}

	protected void writeMarked(String mark, int key, int index) {
		DefaultValues marked = copyProps();
		if (index != -1) {
			marked.putProperty(key, IntProperty.of(index));
		}
		write(mark, marked);
	}

	@Override
	public void addTab() {
		write("\t", props);
	}

	@Override
	public void addLineBreak() {
		writeSpecial("\ue002");
	}

	@Override
	public void addPageBreak() {
		writeSpecial("\ue000");
	}

	@Override
	public void addColumnBreak() {
		writeSpecial("\ue001");
	}

	@Override
	public void addSymbol(String font, int character) {
		DefaultValues symbol = copyProps();
		int index = document.get().findFontIndex(font);
		if (index != -1) {
			symbol.putProperty(100, IntProperty.of(index));
		}
		write(String.valueOf((char) character), symbol);
	}

	@Override
	public void addCommentReference(String id) {
		document.get().addCommentReference(id);
	}

	@Override
	public void addFootnote(String id, boolean hasMarker) {
		writeMarked("\ue004", 125, document.get().findNote(id, false));
	}

	@Override
	public void addEndnote(String id, boolean hasMarker) {
		writeMarked("\ue003", 124, document.get().findNote(id, true));
	}

	@Override
	public void onAnnotationRef() {
		writeSpecial("\ue00a");
	}

	@Override
	public void onEndnoteRef() {
		writeSpecial("\ue007");
	}

	@Override
	public void onEndnoteRefMark() {
		writeSpecial("\ue006");
	}

	@Override
	public void addDrawing(String imageId, int x, int y, boolean anchored, int relativeHeight,
			UnknownData data) {
		// x and y are the drawing's extent in EMU, the picture's size (122); -1 when not given.
		writePicture(imageId, data, x >= 0 && y >= 0 ? new SizeValue(x, y) : null);
	}

	@Override
	public void addShapeData(String imageId, UnknownData data) {
		writePicture(imageId, data, null);
	}

	protected void writePicture(String imageId, UnknownData data, SizeValue size) {
		DefaultValues picture = copyProps();
		if (size != null) {
			picture.putProperty(122, size);
		}
		int index = imageId != null ? document.get().addImage(imageId) : -1;
		picture.putProperty(121, IntProperty.of(index));
		picture.putProperty(1, data);
		write("\ue005", picture);
	}

	/** The text of the run, chunk by chunk. */
	static class RunText extends TextElement {
		WeakReference<RunElement> owner;

		RunText(RunElement owner) {
			super("t");
			this.owner = new WeakReference<RunElement>(owner);
		}

		@Override
		protected void onText(String text, XmlHandler handler) {
			RunElement run = owner.get();
			run.write(text, run.props);
		}
	}
}
