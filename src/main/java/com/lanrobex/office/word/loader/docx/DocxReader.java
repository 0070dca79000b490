/*
 * Loads a .docx package into the session's stories. doLoad tells a zip from the OLE file that
 * holds an encrypted package, and loadContent decrypts that file with the callback's password when
 * needed. loadContent then resets the per-load state and reads the theme, font table, numbering,
 * styles, notes and comments before the main document part. readPart swaps the current
 * relationship table and story for the length of each nested part, so handlers calling back
 * through the DocumentSink methods write to the right story and resolve ids against the right
 * part. Id-to-index maps link references in the text to notes, comments, headers and images.
 * Stacks track nested fields and tables, and the parse listener methods append the raw markup as
 * records to a temporary file.
 */
package com.lanrobex.office.word.loader.docx;

import android.util.SparseIntArray;

import com.lanrobex.office.crypto.StandardDecryptor;
import com.lanrobex.office.crypto.EncryptionInfoReader;
import com.lanrobex.office.drawingml.ColorElement;
import com.lanrobex.office.f.shape.text.NamedShape;
import com.lanrobex.office.drawingml.FontScheme;
import com.lanrobex.office.drawingml.NamedElement;
import com.lanrobex.office.model.ChoiceElement;
import com.lanrobex.office.model.ElementMatcher;
import com.lanrobex.office.model.Namespace;
import com.lanrobex.office.model.OperationCanceledException;
import com.lanrobex.office.model.Parent;
import com.lanrobex.office.model.ProgressListener;
import com.lanrobex.office.model.TaggedElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.model.drawing.style.HandleList;
import com.lanrobex.office.word.chars.ContentRange;
import com.lanrobex.office.word.chars.OutputWriter;
import com.lanrobex.office.word.chars.props.NoteProperties;
import com.lanrobex.office.word.font.FontTableLoader;
import com.lanrobex.office.word.history.FileStreamSource;
import com.lanrobex.office.word.io.docx.DocumentSink;
import com.lanrobex.office.word.io.docx.parts.ZipPartLoader;
import com.lanrobex.office.word.io.docx.relationships.RelationshipTable;
import com.lanrobex.office.word.loader.CancelException;
import com.lanrobex.office.word.loader.LoadTask;
import com.lanrobex.office.word.paragraph.ContainerElement;
import com.lanrobex.office.word.paragraph.DocumentElement;
import com.lanrobex.office.word.paragraph.NumFormatElement;
import com.lanrobex.office.word.paragraph.ParagraphPropsHandler;
import com.lanrobex.office.word.paragraph.RPrElement;
import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.DefaultDocumentProperties;
import com.lanrobex.office.word.props.DefaultProperties;
import com.lanrobex.office.word.props.DefaultProperties2;
import com.lanrobex.office.word.props.DefaultValues;
import com.lanrobex.office.word.props.FieldNames;
import com.lanrobex.office.word.props.FootnoteProps;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.NumberingDefinition;
import com.lanrobex.office.word.props.ObjectProps;
import com.lanrobex.office.word.props.ParaProps;
import com.lanrobex.office.word.props.ParagraphEndMark;
import com.lanrobex.office.word.props.ParagraphProperties2;
import com.lanrobex.office.word.props.PropertyBuilder;
import com.lanrobex.office.word.props.PropertyCollection;
import com.lanrobex.office.word.props.PropertyHolder;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.ReferenceValue;
import com.lanrobex.office.word.props.StringValue;
import com.lanrobex.office.word.props.TypedItem;
import com.lanrobex.office.word.props.UnknownData;
import com.lanrobex.office.word.styles.CharacterStyle;
import com.lanrobex.office.word.styles.ParagraphStyle;
import com.lanrobex.office.word.values.WrappedValueElement;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.zip.ZipFile;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Loads a .docx package (a zip, or a zip encrypted into an OLE file's EncryptedPackage) into the
 * document: the theme, fonts, style names, lists, footnotes, endnotes and comments first, then the
 * main document, whose sections load their headers and footers. The WordprocessingML element
 * handlers write the parts through this reader, which keeps the state that spans their elements
 * (fields, bookmarks, tables) and, as their parse listener, the raw markup of drawings and fonts.
 */
public class DocxReader extends LoadTask implements DocumentSink {
	private static final long serialVersionUID = 1L;

	/**
	 * Prefix of relationship types; loadContent appends names such as officeDocument or styles to
	 * it when calling resolveType.
	 */
	static final String RELATIONSHIP = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";
	/**
	 * Namespace URI for readNumbering's attributes.getValue(W, ...) lookups, which work because
	 * parseW parses with namespaces on.
	 */
	static final String W = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";

	/**
	 * Opened in loadContent on the original or the decrypted package, and closed and nulled by
	 * releaseResources.
	 */
	protected transient ZipFile zip;
	/** The part being read, for the relationship ids used in it. */
	protected transient RelationshipTable part;
	/** The story being written. */
	protected transient ContentRange content;
	/** The raw markup the handlers keep, which items and data refer to by position. */
	protected transient RandomAccessFile source;
	/**
	 * File pointer of source taken by start() and returned by getTotalLength.
	 */
	protected transient long mark;

	/**
	 * Filled by the theme's colour and font schemes in themeElement, and handed out by
	 * getHandleList.
	 */
	protected transient HandleList theme;
	/**
	 * Style id to session style index, filled in document order, so a basedOn can only find a
	 * style that appears earlier in the styles part.
	 */
	protected transient HashMap<String, Integer> styleIndexes;
	/**
	 * numId to the index of its numbering instance definition, filled by readNumbering and read by
	 * toTwips.
	 */
	protected transient SparseIntArray lists;
	/**
	 * Note id to the index that story.addProperties returned when the note was closed.
	 */
	protected transient HashMap<String, Integer> footnotes;
	protected transient HashMap<String, Integer> endnotes;
	protected transient HashMap<String, Integer> comments;
	/**
	 * Comment ids whose range start has been seen, so that addCommentReference adds no second,
	 * empty comment for them.
	 */
	protected transient HashSet<String> commentRanges;
	/**
	 * Header or footer part name to its index, so each part is loaded only once however many
	 * sections refer to it.
	 */
	protected transient HashMap<String, Integer> headers;
	/**
	 * Picture part name to its session image index; its size also numbers the temp copies.
	 */
	protected transient HashMap<String, Integer> images;
	/**
	 * Bookmarks opened by startBookmark and not yet ended, by id.
	 */
	protected transient HashMap<String, FootnoteProps> bookmarks;
	/**
	 * Fields can nest, so the innermost one is on top and receives the instruction text.
	 */
	protected transient Stack<Field> fields;
	/**
	 * Tables can nest; the setters and end methods act on the innermost table.
	 */
	protected transient Stack<Table> tables;
	protected transient LinkedList<com.lanrobex.office.xml.Namespace> namespaces;

	/** A field being read: its instruction, and whether its result has started. */
	static class Field {
		/**
		 * Collects instruction text from addInstrText until separateField writes it out.
		 */
		StringBuilder code = new StringBuilder();
		/**
		 * Set once the result has started, so that endField, which calls separateField, does not
		 * open it a second time.
		 */
		boolean separated;
	}

	/** The properties of the table, row and cell being read, written when each ends. */
	static class Table {
		/**
		 * rowTable holds the row's table-level exceptions, merged into row when the row ends.
		 */
		PropertySet table;
		PropertySet row;
		PropertySet rowTable;
		PropertySet cell;
	}

	/*
	 * Loading
	 */

	/** A file that is no zip is the OLE file that holds the encrypted package. */
	@Override
	protected boolean doLoad() throws Exception {
		// The first four bytes of a zip are its local file header signature; a shorter file also
		// counts as encrypted.
		byte[] signature = new byte[4];
		try (InputStream in = new FileInputStream(file)) {
			encrypted = in.read(signature) != 4 || !Arrays.equals(signature, new byte[] { 'P', 'K', 3, 4 });
		}
		// The same flag is returned to the caller.
		return encrypted;
	}

	@Override
	public int getFileType() {
		// 3 means .docx in DocumentLoader's file types.
		return 3;
	}

	@Override
	protected void loadContent() throws Exception {
		File packageFile = file;
		// A null password means the user gave none, and the load ends with CancelException.
		if (passwordSet) {
			String password = callback.providePassword();
			if (password == null) {
				throw new CancelException();
			}
			// From here on the decrypted temp file stands in for the original.
			packageFile = decrypt(password);
		}
		zip = new ZipFile(packageFile);
		// Truncated so that records from an earlier load are gone and positions start again at 0.
		source = input.openFile("docx.markup");
		source.setLength(0);
		// Every map and stack is created anew, so state from an earlier load never leaks into this
		// one.
		theme = new HandleList();
		styleIndexes = new HashMap<String, Integer>();
		lists = new SparseIntArray();
		footnotes = new HashMap<String, Integer>();
		endnotes = new HashMap<String, Integer>();
		comments = new HashMap<String, Integer>();
		commentRanges = new HashSet<String>();
		headers = new HashMap<String, Integer>();
		images = new HashMap<String, Integer>();
		bookmarks = new HashMap<String, FootnoteProps>();
		fields = new Stack<Field>();
		tables = new Stack<Table>();
		namespaces = new LinkedList<com.lanrobex.office.xml.Namespace>();

		// Set before the parts are read, so that the docDefaults in the styles part can replace
		// it.
		session.setDocumentProperties(new DefaultDocumentProperties());

		// The package relationships (part name "") name the main document part; without one the
		// package is not a Word document.
		String main = new RelationshipTable(zip, "").resolveType(RELATIONSHIP + "officeDocument");
		if (main == null) {
			throw new UnexpectedElementException();
		}
		RelationshipTable document = new RelationshipTable(zip, main);
		// readPart swaps part only for nested parts; the main part is loaded directly below, so
		// its relationships must be current here.
		part = document;

		// The theme is read first so that colour and font references in later parts find it in
		// theme.
		String themePart = document.resolveType(RELATIONSHIP + "theme");
		if (themePart != null) {
			// Read with default namespace id -1000, the same id the theme's ChoiceElements are
			// built with, and without a story.
			readPart(new RelationshipTable(zip, themePart), themeElement(), -1000, null);
		}
		String fontPart = document.resolveType(RELATIONSHIP + "fontTable");
		if (fontPart != null) {
			FontTableLoader fonts = new FontTableLoader(zip, new RelationshipTable(zip, fontPart), session, this);
			// progress(false) lets cancellation stop the font table but leaves the progress bar
			// alone.
			fonts.load(progress(false));
		}
		// Numbering is read before styles, so list references met while reading styles find their
		// definitions in lists.
		readNumbering(document.resolveType(RELATIONSHIP + "numbering"));
		readStyles(document.resolveType(RELATIONSHIP + "styles"));

		// Notes and comments are read before the main part, so findNote, startCommentRange and
		// addCommentReference find their indexes.
		readNotes(document.resolveType(RELATIONSHIP + "footnotes"), "footnote", session.getEndnoteText(), footnotes);
		readNotes(document.resolveType(RELATIONSHIP + "endnotes"), "endnote", session.getFootnoteText(), endnotes);
		readNotes(document.resolveType(RELATIONSHIP + "comments"), "comment", session.getObjectText(), comments);

		content = session.getMainText();
		// The main part alone uses progress(true), so its bytes read drive the 0 to 1000 progress
		// scale.
		ZipPartLoader loader = new PartLoader(document, new DocumentElement(this), -1);
		loader.load(progress(true));
		// Reports completion even when the parser's last report fell short of the total.
		onProgress(1000);

		// Header, footer and main stories are finished before the session; the note stories were
		// finished in readNotes.
		session.getHeaderText().finish();
		session.getFooterText().finish();
		session.getMainText().finish();
		session.finish();
	}

	@Override
	public void releaseResources() throws Exception {
		// The superclass is released first; nulling zip makes a second call skip the close.
		super.releaseResources();
		if (zip != null) {
			zip.close();
			zip = null;
		}
	}

	/** Decrypts the package into a temp file; a wrong password is refused. */
	protected File decrypt(String password) throws Exception {
		EncryptionInfoReader info;
		try (InputStream in = new FileInputStream(file)) {
			// The encryption info is read from the OLE file the load was started on.
			info = new EncryptionInfoReader(in);
		}
		StandardDecryptor decryptor = new StandardDecryptor(info, password, null);
		// The plain package replaces any copy left by an earlier attempt, and loadContent opens it
		// as the zip.
		File plain = input.getFile("docx.package");
		try (InputStream in = decryptor.getInputStream()) {
			Files.copy(in, plain.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return plain;
	}

	/** Cancels the parse when the task is canceled; the main part reports its progress. */
	protected ProgressListener progress(final boolean report) {
		// Called by the part parsers as they go, so a canceled task stops within one element.
		return new ProgressListener() {
			@Override
			public void onElement() {
				if (isCanceled()) {
					// Thrown as an unchecked exception so that it unwinds through the SAX
					// callbacks.
					throw new OperationCanceledException();
				}
			}

			@Override
			public void onProgress(long read, long total) {
				if (report && total > 0) {
					// Scaled in long arithmetic before the cast so that large parts cannot
					// overflow; for example 250 bytes read of 1000 reports 250. A total of 0 is
					// skipped, so there is no division by zero.
					DocxReader.this.onProgress((int) (read * 1000 / total));
				}
			}
		};
	}

	/** Parses a part into the story, with the default namespace of the id. */
	protected void readPart(RelationshipTable table, Parent root, int defaultNamespace,
			ContentRange story) throws Exception {
		// Nested reads can happen, such as a header loaded from within the main document, so the
		// enclosing part and story are saved here.
		RelationshipTable previousPart = part;
		ContentRange previousContent = content;
		part = table;
		content = story;
		try {
			new PartLoader(table, root, defaultNamespace).load(progress(false));
		} finally {
			part = previousPart;
			content = previousContent;
		}
	}

	/**
	 * Gives ZipPartLoader a fixed root element and a default namespace looked up by id for the
	 * part named by the table.
	 */
	class PartLoader extends ZipPartLoader {
		final Parent root;
		final int defaultNamespace;

		PartLoader(RelationshipTable table, Parent root, int defaultNamespace) {
			super(DocxReader.this.zip, table);
			this.root = root;
			this.defaultNamespace = defaultNamespace;
		}

		@Override
		public Parent createRootElement() {
			return root;
		}

		@Override
		public Namespace createDefaultNamespace() {
			return findNamespaceById(defaultNamespace);
		}
	}

	/** The theme's colour scheme and font scheme. */
	protected Parent themeElement() {
		// Every child of clrScheme goes to the same ColorElement, which writes into theme.
		ChoiceElement colors = new ChoiceElement(-1000, "clrScheme") {
			final ColorElement color = new ColorElement(theme);

			@Override
			public void onStartElement(XmlHandler handler, String name, Attributes attributes)
					throws SAXException {
				startChild(color, handler, name, attributes);
			}
		};
		// Within themeElements only clrScheme and fontScheme are matched to handlers.
		final ChoiceElement elements = new ChoiceElement(-1000, "themeElements") {
			{
				children = new ElementMatcher[] { new NamedElement("clrScheme", colors),
						new NamedElement("fontScheme", new FontScheme(theme)) };
			}
		};
		return new ChoiceElement(-1000, "theme") {
			{
				children = new ElementMatcher[] { new NamedElement("themeElements", elements) };
			}
		};
	}

	/**
	 * The footnotes, endnotes or comments: each note is written to its story and closed there;
	 * its index is kept by id. Separator notes are skipped.
	 */
	protected void readNotes(String name, final String note, final OutputWriter story,
			final HashMap<String, Integer> indexes) throws Exception {
		// With no part the story is still finished, so it is closed the same way as when a part
		// was read.
		if (name == null) {
			story.finish();
			return;
		}
		// One element serves every note; id and author are taken at onEnter, because finishElement
		// is given no attributes.
		final ContainerElement element = new ContainerElement(note, this) {
			String id;
			String author;

			@Override
			public void onEnter(String lName, Attributes atts, XmlHandler doc)
					throws UnexpectedElementException {
				super.onEnter(lName, atts, doc);
				id = getAttribute(atts, "id", doc);
				author = getAttribute(atts, "author", doc);
			}

			@Override
			protected void finishElement(XmlHandler handler) {
				PropertyCollection end;
				// A comment's end carries the author under 1400 when there is one; a footnote or
				// endnote gets NoteProperties with 1500 set to 0.
				if (note.equals("comment")) {
					end = new ObjectProps();
					if (author != null) {
						end.putProperty(1400, new StringValue(author));
					}
				} else {
					end = new NoteProperties();
					end.putProperty(1500, IntProperty.of(0));
				}
				// The index that closes the note is stored by id, and a later note with the same
				// id replaces it.
				indexes.put(id, story.addProperties(end));
			}
		};
		TaggedElement root = new TaggedElement(note + "s") {
			@Override
			public void handleChild(XmlHandler handler, String tag, Attributes attributes)
					throws SAXException {
				String type = getAttribute(attributes, "type", handler);
				// Only children with the note's local name and no type, or type normal, are read;
				// any other child is skipped with its content.
				if (getLocalName(tag, handler).equals(note) && (type == null || type.equals("normal"))) {
					startChild(element, handler, tag, attributes);
				} else {
					handler.skipElementContent();
				}
			}
		};
		// story becomes content for this parse, so the note's text lands in it.
		readPart(new RelationshipTable(zip, name), root, -1, story);
		story.finish();
	}

	/**
	 * The styles: each paragraph or character style is added to the style sheet with its name, base
	 * and properties, and found by its id; the document defaults become the default paragraph and
	 * run properties.
	 */
	protected void readStyles(String name) throws Exception {
		// With no styles part nothing is added, and findStyleIndex falls back to
		// session.findStyle.
		if (name == null) {
			return;
		}
		// One StyleElement is reused for every style; its onEnter clears the fields of the
		// previous one.
		final StyleElement style = new StyleElement();
		final DefaultsElement defaults = new DefaultsElement();
		ChoiceElement root = new ChoiceElement("styles") {
			{
				children = new ElementMatcher[] { new NamedShape("docDefaults", defaults),
						new NamedShape("style", style) };
			}
		};
		readPart(new RelationshipTable(zip, name), root, -1, null);
	}

	/** The document defaults: rPrDefault and pPrDefault. */
	class DefaultsElement extends TaggedElement implements ParagraphPropsHandler.ParagraphPropsListener,
			RPrElement.RPrListener {
		/**
		 * Both handlers report to this element through the listener methods below.
		 */
		final ParagraphPropsHandler pPr = new ParagraphPropsHandler(this, DocxReader.this);
		final RPrElement rPr = new RPrElement(this, DocxReader.this);

		DefaultsElement() {
			super("docDefaults");
		}

		@Override
		public void handleChild(XmlHandler handler, String tag, Attributes attributes)
				throws SAXException {
			String local = getLocalName(tag, handler);
			if (local.equals("rPr")) {
				startChild(rPr, handler, tag, attributes);
			} else if (local.equals("pPr")) {
				startChild(pPr, handler, tag, attributes);
			} else if (local.equals("rPrDefault") || local.equals("pPrDefault")) {
				handler.pushElement(this);
			} else {
				handler.skipElementContent();
			}
		}

		@Override
		public void onEndElement(XmlHandler handler, String tag) throws SAXException {
			// Only the end of docDefaults ends the element; the end of a wrapper pops the push
			// made for it above.
			if (getLocalName(tag, handler).equals("docDefaults")) {
				super.onEndElement(handler, tag);
			} else {
				handler.popElement();
			}
		}

		@Override
		public void setParagraphProps(DefaultValues props) {
			// Values handed to setParagraphProps become the session's default run properties.
			session.setDefaultRunProperties(props);
		}

		@Override
		public void apply(DefaultDocumentProperties props, DefaultValues paragraphProps,
				DefaultProperties sectionProps) {
			// Only the first argument is used; it becomes the session's default document
			// properties.
			session.setDefaultDocumentProperties(props);
		}
	}

	/** One style element. */
	class StyleElement extends ChoiceElement implements ParagraphPropsHandler.ParagraphPropsListener,
			RPrElement.RPrListener {
		String type;
		String id;
		String name;
		String basedOn;
		boolean isDefault;
		PropertySet paragraphProps;
		PropertySet runProps;

		StyleElement() {
			super("style");
			children = new ElementMatcher[] {
					new NamedShape("name", new WrappedValueElement("name", new WrappedValueElement.WrappedValueHandler() {
						@Override
						public void accept(com.lanrobex.office.property.StringValue value) {
							name = value.getText();
						}
					})),
					new NamedShape("basedOn", new WrappedValueElement("basedOn", new WrappedValueElement.WrappedValueHandler() {
						@Override
						public void accept(com.lanrobex.office.property.StringValue value) {
							basedOn = value.getText();
						}
					})),
					new NamedShape("pPr", new ParagraphPropsHandler(this, DocxReader.this)),
					new NamedShape("rPr", new RPrElement(this, DocxReader.this)) };
		}

		@Override
		public void onEnter(String tag, Attributes attributes, XmlHandler handler)
				throws UnexpectedElementException {
			super.onEnter(tag, attributes, handler);
			type = getAttribute(attributes, "type", handler);
			id = getAttribute(attributes, "styleId", handler);
			String defaultStyle = getAttribute(attributes, "default", handler);
			// Default only when the attribute is present and parses as true.
			isDefault = defaultStyle != null && com.lanrobex.office.property.BooleanValue.parseBoolean(defaultStyle);
			// Cleared for each style so that a style without name, basedOn or properties inherits
			// nothing from the one before.
			name = null;
			basedOn = null;
			paragraphProps = null;
			runProps = null;
		}

		@Override
		public void setParagraphProps(DefaultValues props) {
			// What setParagraphProps receives is kept as the style's run properties, and apply's
			// first argument as its paragraph properties.
			runProps = props;
		}

		@Override
		public void apply(DefaultDocumentProperties props, DefaultValues paragraphProps,
				DefaultProperties sectionProps) {
			this.paragraphProps = props;
		}

		@Override
		protected void finishElement(XmlHandler handler) {
			CharacterStyle style;
			// Only paragraph and character styles are added; any other type returns here, so its
			// id never enters styleIndexes.
			if ("paragraph".equals(type)) {
				ParagraphStyle paragraphStyle = new ParagraphStyle();
				if (paragraphProps != null) {
					paragraphStyle.setParagraphProps(paragraphProps);
				}
				style = paragraphStyle;
			} else if ("character".equals(type)) {
				style = new CharacterStyle();
			} else {
				return;
			}
			if (runProps != null) {
				style.setCharacterProps(runProps);
			}
			// A style without a name element is named by its id.
			style.setName(name != null ? name : id);
			style.setDefaultStyle(isDefault);
			// A basedOn id that is not yet in styleIndexes is ignored.
			Integer base = basedOn != null ? styleIndexes.get(basedOn) : null;
			if (base != null) {
				style.setIndex(base);
			}
			// Stored by id for findStyleIndex and for later styles' basedOn.
			styleIndexes.put(id, session.indexOfStyle(style));
		}
	}

	/**
	 * The list definitions: each abstract numbering becomes a definition with its levels (start
	 * 900, format 902, text 907, alignment 908, suffix 906, indents 909, the label's font 910); each
	 * numbering instance a definition based on its abstract one (800), found by its numId.
	 */
	protected void readNumbering(String name) throws Exception {
		parseW(name, new DefaultHandler() {
			// abstractNumId to the index of its abstract definition, for the num instances that
			// refer to it.
			final SparseIntArray abstracts = new SparseIntArray();
			final List<String> alignments = Arrays.asList("left", "center", "right");
			final List<String> suffixes = Arrays.asList("tab", "space", "nothing");
			NumberingDefinition definition;
			PropertyBuilder level;
			DefaultDocumentProperties indents;
			// Holds abstractNumId while inside an abstractNum, and numId while inside a num.
			int id;
			int levelIndex;

			@Override
			public void startElement(String uri, String local, String qName, Attributes attributes) {
				String val = attributes.getValue(W, "val");
				if (local.equals("abstractNum")) {
					definition = new NumberingDefinition();
					// 801 starts at 0 and becomes 1 when multiLevelType is anything but
					// singleLevel.
					definition.putProperty(801, IntProperty.of(0));
					id = Integer.parseInt(attributes.getValue(W, "abstractNumId"));
				} else if (local.equals("multiLevelType")) {
					definition.putProperty(801, IntProperty.of("singleLevel".equals(val) ? 0 : 1));
				} else if (local.equals("lvl")) {
					level = new PropertyBuilder();
					indents = new DefaultDocumentProperties();
					levelIndex = Integer.parseInt(attributes.getValue(W, "ilvl"));
				} else if (level != null && local.equals("start")) {
					level.putProperty(900, IntProperty.of(Integer.parseInt(val)));
				} else if (level != null && local.equals("numFmt")) {
					// none maps to 255; an unknown format name gets -1 from indexOf, which
					// Math.max turns into 0.
					int code = "none".equals(val) ? 255 : NumFormatElement.FORMATS.indexOf(val);
					level.putProperty(902, IntProperty.of(Math.max(0, code)));
				} else if (level != null && local.equals("lvlText")) {
					level.putProperty(907, new StringValue(val));
				} else if (level != null && local.equals("lvlJc") && alignments.contains(val)) {
					level.putProperty(908, IntProperty.of(alignments.indexOf(val)));
				} else if (level != null && local.equals("suff") && suffixes.contains(val)) {
					level.putProperty(906, IntProperty.of(suffixes.indexOf(val)));
				} else if (level != null && local.equals("rFonts") && attributes.getValue(W, "ascii") != null) {
					int font = findFontIndex(attributes.getValue(W, "ascii"));
					// With no font index found, the level gets no label font.
					if (font != -1) {
						DefaultValues label = new DefaultValues();
						label.putProperty(100, IntProperty.of(font));
						level.putProperty(910, new ReferenceValue(label));
					}
				} else if (level != null && local.equals("ind")) {
					// The left indent is read from left, else from start, and stored under 200.
					String left = attributes.getValue(W, "left");
					if (left == null) {
						left = attributes.getValue(W, "start");
					}
					if (left != null) {
						indents.putProperty(200, IntProperty.of(Integer.parseInt(left)));
					}
					String hanging = attributes.getValue(W, "hanging");
					String firstLine = attributes.getValue(W, "firstLine");
					// hanging is stored negated under 202, so hanging 360 gives -360; firstLine is
					// stored as it is, and hanging wins when both are given.
					if (hanging != null) {
						indents.putProperty(202, IntProperty.of(-Integer.parseInt(hanging)));
					} else if (firstLine != null) {
						indents.putProperty(202, IntProperty.of(Integer.parseInt(firstLine)));
					}
				} else if (local.equals("num")) {
					id = Integer.parseInt(attributes.getValue(W, "numId"));
				} else if (local.equals("abstractNumId") && definition == null) {
					NumberingDefinition instance = new NumberingDefinition();
					instance.putProperty(800, IntProperty.of(abstracts.get(Integer.parseInt(val), -1)));
					// Keyed by the numId taken from the enclosing num element.
					lists.put(id, session.addDefinition(instance));
				}
			}

			@Override
			public void endElement(String uri, String local, String qName) {
				// The level's indents are attached under 909 when the lvl element ends.
				if (local.equals("lvl")) {
					level.putProperty(909, new ReferenceValue(indents));
					// A level index outside levelPropertyIds is dropped rather than stored.
					if (definition != null && levelIndex >= 0 && levelIndex < NumberingDefinition.levelPropertyIds.length) {
						definition.putProperty(NumberingDefinition.levelPropertyIds[levelIndex],
								new PropertyHolder(level));
					}
					// Level-only elements that appear outside a lvl are ignored once level is
					// null.
					level = null;
				} else if (local.equals("abstractNum")) {
					// Nulling definition lets later abstractNumId elements be read as instance
					// references.
					abstracts.put(id, session.addDefinition(definition));
					definition = null;
				}
			}
		});
	}

	/** Parses a WordprocessingML part with namespaces, as the plain handler sees them. */
	protected void parseW(String name, DefaultHandler handler) throws Exception {
		// A missing relationship or zip entry is skipped silently.
		if (name == null || zip.getEntry(name) == null) {
			return;
		}
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness is needed for the local names and the W-qualified attribute lookups
		// in the handler.
		factory.setNamespaceAware(true);
		try (InputStream in = zip.getInputStream(zip.getEntry(name))) {
			factory.newSAXParser().parse(in, handler);
		}
	}

	/*
	 * DocumentSink
	 */

	@Override
	public ContentRange getContent() {
		return content;
	}

	@Override
	public HandleList getHandleList() {
		return theme;
	}

	@Override
	public int findStyleIndex(String styleId) {
		Integer index = styleIndexes.get(styleId);
		// A style not read from the styles part is looked up in the session by its id.
		return index != null ? index : session.findStyle(styleId);
	}

	@Override
	public int findFontIndex(String name) {
		return session.indexOfBookmark(name);
	}

	@Override
	public int toTwips(int numId) {
		// numId to the list definition index read by readNumbering, or -1 when unknown.
		return lists.get(numId, -1);
	}

	@Override
	public void put(int index, com.lanrobex.office.xml.Namespace namespace) {
		// Inserts at the given position, shifting the namespaces after it.
		namespaces.add(index, namespace);
	}

	@Override
	public void put(int index, List<com.lanrobex.office.xml.Namespace> declared) {
		namespaces.addAll(index, declared);
	}

	@Override
	public void startBookmark(String id, String name, String firstColumn, String lastColumn) {
		FootnoteProps bookmark = new FootnoteProps();
		// The name goes under 400; names that start with an underscore also get 401 set to true.
		bookmark.putProperty(400, new StringValue(name));
		if (name.startsWith("_")) {
			bookmark.putProperty(401, BoolValue.TRUE_VALUE);
		}
		content.startBookmark(bookmark);
		// Kept by id until endBookmark; an end with an unknown or already-ended id does nothing.
		bookmarks.put(id, bookmark);
	}

	@Override
	public void endBookmark(String id) {
		FootnoteProps bookmark = bookmarks.remove(id);
		if (bookmark != null) {
			content.endBookmark(bookmark);
		}
	}

	@Override
	public void startCommentRange(String id) {
		Integer index = comments.get(id);
		// Only comments found in the comments part can start a range.
		if (index != null) {
			commentRanges.add(id);
			content.startComment(index);
		}
	}

	@Override
	public void endCommentRange(String id) {
		Integer index = comments.get(id);
		// A range end counts only when its start was seen; the id stays in the set for
		// addCommentReference.
		if (index != null && commentRanges.contains(id)) {
			content.endComment(index);
		}
	}

	@Override
	public void addCommentReference(String id) {
		Integer index = comments.get(id);
		// A reference to a comment whose range was already marked just clears its id; a reference
		// with no range becomes a point comment, started and ended at once.
		if (index != null && !commentRanges.remove(id)) {
			content.startComment(index);
			content.endComment(index);
		}
	}

	@Override
	public void beginField() {
		// The new field is innermost until endField pops it.
		fields.push(new Field());
	}

	@Override
	public void addInstrText(String text) {
		// Instruction text met outside any field is dropped.
		if (!fields.isEmpty()) {
			fields.peek().code.append(text);
		}
	}

	@Override
	public void addFieldInstruction(String instruction) {
		addInstrText(instruction);
	}

	/** The field's result starts: the field, with its instruction under 700, opens. */
	@Override
	public void separateField() {
		// Runs once per field, whether called by the markup's separator or by endField for a field
		// that had none.
		if (fields.isEmpty() || fields.peek().separated) {
			return;
		}
		Field field = fields.peek();
		field.separated = true;
		FieldNames names = new FieldNames();
		names.putProperty(700, new StringValue(field.code.toString()));
		content.startFieldResult(names);
	}

	@Override
	public void endField() {
		if (fields.isEmpty()) {
			return;
		}
		// A field without a separator still gets its result opened before it is closed.
		separateField();
		fields.pop();
		content.endField();
	}

	/** A hyperlink is a HYPERLINK field to the relationship's target, or to the anchor. */
	@Override
	public void startHyperlink(String relationshipId, String anchor) {
		// The target comes from the current part's relationships; without one the link goes to the
		// anchor through the \l switch.
		String target = relationshipId != null ? part.getTargetById(relationshipId) : null;
		beginField();
		if (target != null) {
			addFieldInstruction("HYPERLINK \"" + target + "\"");
		} else {
			addFieldInstruction("HYPERLINK \\l \"" + anchor + "\"");
		}
		// Separated at once, so the hyperlink's text becomes the field's result until endHyperlink
		// closes it.
		separateField();
	}

	@Override
	public void endHyperlink() {
		endField();
	}

	@Override
	public void startTable() {
		// The setters and end methods below peek at this stack, so they must come between
		// startTable and endTable.
		tables.push(new Table());
		content.startTable();
	}

	@Override
	public void setTableProps(ParagraphProperties2 props) {
		tables.peek().table = props;
	}

	@Override
	public void setRowTableProps(ParagraphProperties2 props) {
		tables.peek().rowTable = props;
	}

	@Override
	public void setRowProps(DefaultProperties2 props) {
		tables.peek().row = props;
	}

	@Override
	public void setCellProps(ParaProps props) {
		tables.peek().cell = props;
	}

	@Override
	public void endCell() {
		Table table = tables.peek();
		// Written just before the cell ends and then cleared, so a cell with no properties of its
		// own writes null rather than the previous cell's.
		content.setCellProperties(table.cell);
		content.endCell();
		table.cell = null;
	}

	/** A row's table exceptions go with its row properties. */
	@Override
	public void endRow() {
		Table table = tables.peek();
		PropertySet row = table.row;
		if (table.rowTable != null) {
			// rowTable is applied first and row after it onto a fresh set, and both are cleared
			// once the row is written.
			PropertyCollection merged = new DefaultProperties2();
			((PropertyCollection) table.rowTable).applyTo(merged);
			if (row != null) {
				((PropertyCollection) row).applyTo(merged);
			}
			row = merged;
		}
		content.setRowProperties(row);
		content.endRow();
		table.row = null;
		table.rowTable = null;
	}

	@Override
	public void endTable() {
		// The table's properties are written only when it ends, as the content range takes them at
		// that point.
		content.setTableProperties(tables.pop().table);
		content.endTable();
	}

	@Override
	public void addSection(DefaultProperties section) {
		// Section properties go in just before the section is closed.
		content.setSectionProperties(section);
		content.endSection();
	}

	/** Kept markup: a drawing, written as a picture character with its data under key 1. */
	@Override
	public void addItem(TypedItem item) {
		// The item's type, value and flags go under key 1, and the item is written as one
		// character in a run of its own.
		DefaultValues props = new DefaultValues();
		props.putProperty(1, new UnknownData(item.getDataType(), item.getValue(), item.getFlags()));
		content.setRunProperties(props);
		content.appendText("\ue005");
		content.endRun();
	}

	/** Each header or footer part is loaded once, into its story, closed with its kind (1600). */
	@Override
	public int loadHeaderFooter(String relationshipId, boolean footer, int kind) {
		// Resolved against the current part; an unknown id or missing entry gives -1.
		String name = part.resolve(relationshipId);
		if (name == null || zip.getEntry(name) == null) {
			return -1;
		}
		Integer index = headers.get(name);
		if (index == null) {
			OutputWriter story = footer ? session.getFooterText() : session.getHeaderText();
			// readPart throws checked exceptions that this method cannot declare, so they are
			// wrapped, while unchecked ones pass through unchanged.
			try {
				readPart(new RelationshipTable(zip, name), new ContainerElement(footer ? "ftr" : "hdr", this) {
				}, -1, story);
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			// The kind given on the first load is kept; later references to the same part get the
			// same index whatever kind they pass.
			ParagraphEndMark end = new ParagraphEndMark();
			end.putProperty(1600, IntProperty.of(kind));
			index = story.addProperties(end);
			headers.put(name, index);
		}
		return index;
	}

	@Override
	public int findNote(String id, boolean endnote) {
		// -1 when the id was not among the notes that were read.
		Integer index = (endnote ? endnotes : footnotes).get(id);
		return index != null ? index : -1;
	}

	/** Each picture part is added once, copied out of the package. */
	@Override
	public int addImage(String relationshipId) {
		String name = part.resolve(relationshipId);
		if (name == null || zip.getEntry(name) == null) {
			return -1;
		}
		Integer index = images.get(name);
		if (index == null) {
			// Numbered by the count so far, so the first picture goes to docx.image0 and the next
			// to docx.image1.
			File copy = input.getFile("docx.image" + images.size());
			try (InputStream in = zip.getInputStream(zip.getEntry(name))) {
				Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				// A failed copy is not cached, so a later reference tries again.
				return -1;
			}
			// The text after the last dot, in lower case; a name with no dot uses the whole name.
			// For example image1.PNG gives png and so image/png.
			String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
			String mime = extension.equals("jpg") || extension.equals("jpeg") ? "image/jpeg"
					: extension.equals("png") || extension.equals("gif") ? "image/" + extension
					: extension.equals("emf") || extension.equals("wmf") ? "image/x-" + extension
					: "image/unknown";
			index = session.addImage(new FileStreamSource(copy, mime));
			images.put(name, index);
		}
		return index;
	}

	/*
	 * ParseListener: the markup is kept in records of the form XmlWriter.writeRecords reads.
	 */

	public RandomAccessFile getSource() {
		return source;
	}

	@Override
	public void start() throws IOException {
		// The current end of the markup file is kept as the mark returned by getTotalLength.
		mark = source.getFilePointer();
	}

	@Override
	public long getTotalLength() {
		return mark;
	}

	@Override
	public int getCurrentPosition() throws IOException {
		// Positions are handed out as int, so they are meaningful only while the markup file stays
		// below 2 GB.
		return (int) source.getFilePointer();
	}

	@Override
	public void onStartElement(String tag, Attributes attrs) throws IOException {
		// An element record: byte 0, the tag, the attribute count, then each attribute's name, its
		// value as type-3 chunks, and a closing byte 4.
		source.writeByte(0);
		source.writeUTF(tag);
		source.writeInt(attrs.getLength());
		for (int i = 0; i < attrs.getLength(); i++) {
			source.writeUTF(attrs.getQName(i));
			writeChunks(3, attrs.getValue(i));
			source.writeByte(4);
		}
	}

	@Override
	public void onEndElement(String tag) throws IOException {
		// An end record: byte 1 and the tag.
		source.writeByte(1);
		source.writeUTF(tag);
	}

	@Override
	public void onCharacters(char[] ch, int start, int length) throws IOException {
		// Character data is written as type-2 chunks.
		writeChunks(2, new String(ch, start, length));
	}

	/** Text in records short enough for writeUTF. */
	protected void writeChunks(int type, String text) throws IOException {
		// writeUTF takes at most 65535 encoded bytes and a char needs at most 3, so 16384 chars
		// (49152 bytes) always fit. 40000 chars make chunks of 16384, 16384 and 7232; an empty
		// string writes no chunk at all.
		for (int i = 0; i < text.length(); i += 16384) {
			source.writeByte(type);
			source.writeUTF(text.substring(i, Math.min(text.length(), i + 16384)));
		}
	}
}
