package com.lanrobex.office.word.binaryio;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.lanrobex.cache.TempFilesManager;
import com.lanrobex.office.error.InvalidFileException;
import com.lanrobex.office.error.LoadException;
import com.lanrobex.office.word.chars.ContentRange;
import com.lanrobex.office.word.chars.DocumentPart;
import com.lanrobex.office.word.chars.ImageSource;
import com.lanrobex.office.word.chars.LoadListener;
import com.lanrobex.office.word.chars.OutputWriter;
import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.ColorValue;
import com.lanrobex.office.word.props.DefaultDocumentProperties;
import com.lanrobex.office.word.props.DefaultProperties;
import com.lanrobex.office.word.props.DefaultValues;
import com.lanrobex.office.word.props.FieldNames;
import com.lanrobex.office.word.props.FootnoteProps;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.chars.props.NoteProperties;
import com.lanrobex.office.word.props.NumberingDefinition;
import com.lanrobex.office.word.props.ObjectProps;
import com.lanrobex.office.word.props.ParaProps;
import com.lanrobex.office.word.props.ParagraphEndMark;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.SizeValue;
import com.lanrobex.office.word.chars.props.StreamReference;
import com.lanrobex.office.word.props.StringValue;
import com.lanrobex.office.word.styles.ParagraphStyle;
import com.lanrobex.office.word.loader.CancelException;
import com.lanrobex.office.word.loader.LoadTask;
import com.lanrobex.office.word.sprm.ClxTable;
import com.lanrobex.office.word.sprm.DocumentProperties;
import com.lanrobex.office.word.sprm.EndIndexEntry;
import com.lanrobex.office.word.sprm.EndIndexTable;
import com.lanrobex.office.word.sprm.EntryTable;
import com.lanrobex.office.word.sprm.StyleSheetReader;
import com.lanrobex.office.word.sprm.FieldEntry;
import com.lanrobex.office.word.sprm.AnnotationRefTable;
import com.lanrobex.office.word.sprm.IndexArray;
import com.lanrobex.office.word.sprm.IndexPairTable;
import com.lanrobex.office.word.sprm.IntListProperty;
import com.lanrobex.office.word.sprm.ListTable;
import com.lanrobex.office.word.sprm.FontTableIo;
import com.lanrobex.office.word.sprm.ParaRun;
import com.lanrobex.office.word.sprm.ParagraphProperties;
import com.lanrobex.office.word.sprm.PropertyEntry;
import com.lanrobex.office.word.sprm.PropertyTable;
import com.lanrobex.office.word.loader.binaryio.sprm.RecordTable;
import com.lanrobex.office.word.loader.binaryio.sprm.SectionTable;
import com.lanrobex.office.word.sprm.ShapeAnchorPlc;
import com.lanrobex.office.word.sprm.ShortPropertyTable;
import com.lanrobex.office.word.sprm.SectionSprmReader;
import com.lanrobex.office.word.sprm.WritableStringTable;
import com.lanrobex.office.word.sprm.SubFontEntry;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.CharBuffer;
import java.util.LinkedList;
import java.util.Stack;
import java.util.TreeSet;

public class WordDocumentConverter extends LoadTask implements ConversionSink {
	private static final long serialVersionUID = -8489357571520374224L;

	protected LinkedList<ImageSource> noteRefs = new LinkedList<ImageSource>();
	private boolean trialBannerWritten = false;
	private boolean licensed = false;

	SectionTable sectionTable;
	int maxNoteRef = 0;

	transient ContentRange output;
	transient DocumentStream textIterator;
	transient char charBuffer[] = new char[BUFFER_SIZE];
	transient int charBufferLength;
	transient int pendingTextLength;

	transient SectionSprmReader formatReader;

	DocumentProperties fileInfo;

	protected transient WordDocumentReader fileStreams;
	protected transient PoifsStream headerStream;
	protected transient PoifsStream mainStream;
	protected transient PoifsStream dataStream;

	transient RecordTable recordTable;

	transient ClxTable clxTable;
	transient ShortPropertyTable footnoteRanges;
	transient EndIndexTable bookmarkStarts;
	transient ShortPropertyTable endnoteRanges;
	transient RandomAccessFile randomFile;
	transient PropertyTable fieldRunTable;
	transient ShapeAnchorPlc shapeAnchorTable;
	transient ListTable listTable;

	transient StyleSheetReader styleSheetReader;

	transient EntryTable shapeIndexTable;

	transient IndexArray shapeRanges;

	transient IndexArray noteRanges;

	transient IndexArray annotationRanges;

	transient AnnotationRefTable annotationRefTable;

	transient WritableStringTable commentAuthors;

	transient SubFontEntry bookmarkEnds;

	transient WritableStringTable bookmarkNames;

	transient int shapeIndex;

	transient int textBoxIndex;

	transient int objectIndex;

	transient int bookmarkStartPos;

	transient int bookmarkEndPos;

	transient IntListProperty commentRangeStarts;

	transient IndexArray commentTextRanges;

	transient int commentEndScanPos;

	transient IndexArray commentRangeEnds;

	transient int commentStartScanPos;

	transient int currentLevel;

	transient SparseIntArray paraPropsOffsets = new SparseIntArray();

	transient SparseIntArray charPropsOffsets = new SparseIntArray();

	transient SparseIntArray sectionOffsets = new SparseIntArray();

	transient Stack<GroupState> groupStack = new Stack<GroupState>();

	transient Stack<PropertyStack> levelStack = new Stack<PropertyStack>();

	transient int totalProgress;

	transient int pendingRunCount;

	transient int progressUnits;

	transient SparseArray<FootnoteProps> pendingBookmarks = new SparseArray<FootnoteProps>();

	transient SparseIntArray endnoteRefIndex = new SparseIntArray();

	transient SparseIntArray footnoteRefIndex = new SparseIntArray();

	transient SparseIntArray drawingRefIndex = new SparseIntArray();

	transient TreeSet<Integer> pendingComments = new TreeSet<Integer>();

	transient boolean inHiddenGroup;

	transient boolean inMainText;

	transient SparseIntArray[] ptrSpecRuns;

	transient SparseIntArray[] ptrSpecRunsAlt;

	static final int BUFFER_SIZE = 512;

	static final boolean TRACE_ENABLED = false;

	public WordDocumentConverter() {
		ptrSpecRuns = new SparseIntArray[3];
		ptrSpecRunsAlt = new SparseIntArray[3];

		for (int i = 0; i <= 2; i++) {
			ptrSpecRuns[i] = new SparseIntArray();
			ptrSpecRunsAlt[i] = new SparseIntArray();
		}
	}

	@Override
	public void writeAbstractList(NumberingDefinition props, int index) {
		int id = session.addDefinition(props);
		charPropsOffsets.append(index, id);
	}

	@Override
	public void accept(PropertySet props, int index) {
		int id = session.addPropertySet(props);
		paraPropsOffsets.append(index, id);
	}

	@Override
	public void writeList(NumberingDefinition props, int index) {
		int id = session.addDefinition(props);
		sectionOffsets.append(index, id);
	}

	public void throwIfCanceled() throws CancelException {
		if (this.isCanceled()) {
			throw new CancelException();
		}
	}

	@Override
	protected boolean doLoad() throws Exception {
		fileStreams = new WordDocumentReader(file);
		headerStream = fileStreams.getWordDocumentStream();
		fileInfo = new DocumentProperties(headerStream);
		if (fileInfo.isUnsupported()) {
			throw new InvalidFileException();
		}
		boolean res = fileInfo.isEncrypted();
		if (res) {
			headerStream = null;
			fileInfo = null;
		}
		return res;
	}

	@Override
	public void releaseResources() throws Exception {
		super.releaseResources();
		this.clxTable = null;
		this.fieldRunTable = null;
		this.shapeAnchorTable = null;
		this.styleSheetReader = null;
		this.paraPropsOffsets = null;
		this.charPropsOffsets = null;
		this.sectionOffsets = null;
		this.endnoteRefIndex = null;
		this.footnoteRefIndex = null;
		this.bookmarkNames = null;
		this.bookmarkStarts = null;
		this.bookmarkEnds = null;
		this.endnoteRanges = null;
		this.annotationRanges = null;
		this.footnoteRanges = null;
		this.noteRanges = null;
		this.commentTextRanges = null;
		this.commentRangeStarts = null;
		this.commentRangeEnds = null;
		this.annotationRefTable = null;
		this.commentAuthors = null;
		this.pendingComments = null;
		this.drawingRefIndex = null;
		this.listTable = null;
		this.groupStack = null;
		this.textIterator = null;
		this.charBuffer = null;
		this.output = null;
		this.formatReader = null;
		this.pendingBookmarks = null;
		this.levelStack = null;
	}

	private void appendChar(char ch) throws IOException {
		if (!this.inHiddenGroup) {
			this.charBuffer[this.charBufferLength] = ch;
			if (++this.charBufferLength == BUFFER_SIZE) {
				this.flushCharBuffer();
			}
			++this.pendingRunCount;
		} else {
			// Inside a field code the characters belong to the field instruction.
			if (groupStack.empty()) {
				throw new ConversionAbortException();
			}
			GroupState state = groupStack.peek();
			state.fieldCode += ch;
		}
		++this.pendingTextLength;
	}

	// Writes the text as a run of its own; no buffered text may be pending.
	private void writeTextRun(String text, ParagraphProperties para) {
		if (pendingRunCount != 0) {
			throw new AssertionError();
		}
		pendingTextLength += text.length();
		if (para.properties == null) {
			para.properties = new DefaultValues();
		}
		DefaultValues props = (DefaultValues) para.properties.copy();
		props.putProperty(126, BoolValue.TRUE_VALUE);
		output.setRunProperties(props);
		output.appendText(text);
		output.endRun();
	}

	@Override
	protected void loadContent() throws Exception {

		if (passwordSet) {
			String pwd = callback.providePassword();
			if (pwd == null) {
				throw new CancelException();
			}
			// Reopen with password.
			this.fileStreams.setPassword(pwd);
			this.session.setPassword(pwd);
			this.headerStream = fileStreams.getWordDocumentStream();
			this.fileInfo = new DocumentProperties(headerStream);
			onDetach();

		}

		this.mainStream = fileStreams.getTableStream();

		try {
			this.dataStream = fileStreams.getDataStream();
		} catch (Exception e) {
			/* Ignore */
			this.dataStream = null;
		}
		fileInfo.read(headerStream);

		this.mainStream.seek(BinaryReader.SeekOrigin.begin,
				this.fileInfo.getSectionTableOffset());
		this.sectionTable = new SectionTable(this.mainStream,
				this.fileInfo.getSectionTableSize());
		this.mainStream.seek(BinaryReader.SeekOrigin.begin,
				this.fileInfo.getClxOffset());
		this.clxTable = new ClxTable(this.mainStream);
		this.mainStream.seek(BinaryReader.SeekOrigin.begin,
				this.fileInfo.getChpxBinTableOffset());
		IndexPairTable chpxBinTable = new IndexPairTable(this.mainStream,
				this.fileInfo.getChpxBinTableSize());
		this.mainStream.seek(BinaryReader.SeekOrigin.begin,
				this.fileInfo.getPapxBinTableOffset());
		IndexPairTable papxBinTable = new IndexPairTable(this.mainStream,
				this.fileInfo.getPapxBinTableSize());
		this.textIterator = new DocumentStream(this.headerStream, this,
				this.clxTable.getPieceTable(), chpxBinTable, papxBinTable,
				this.dataStream);
		this.mainStream.seek(BinaryReader.SeekOrigin.begin,
				this.fileInfo.getSectionDescriptorsOffset());
		this.fieldRunTable = new PropertyTable(this.mainStream,
				this.fileInfo.getSectionDescriptorsSize());
		this.formatReader = new SectionSprmReader(this);
		this.mainStream.seek(BinaryReader.SeekOrigin.begin,
				this.fileInfo.getShapeAnchorOffset());
		this.shapeAnchorTable = new ShapeAnchorPlc(this.mainStream,
				this.fileInfo.getShapeAnchorSize());
		this.mainStream.seek(BinaryReader.SeekOrigin.begin,
				this.fileInfo.getFontTableOffset());
		FontTableIo.read(this.mainStream, this);

		int lstOffset = this.fileInfo.getListTableOffset();
		int lfoOffset = this.fileInfo.getListOverrideOffset();

		if (lstOffset != 0 && fileInfo.getListTableSize() != 0) {
			this.listTable = new ListTable(this.mainStream, lstOffset,
					lfoOffset);
			this.listTable.writeProperties(this);
		}
		this.styleSheetReader = new StyleSheetReader();
		this.mainStream.seek(BinaryReader.SeekOrigin.begin,
				this.fileInfo.getStyleSheetOffset());
		this.styleSheetReader.read(this.mainStream, this.dataStream, this);
		if (this.listTable != null) {
			this.listTable.updateReferences(this);
		}
		DefaultValues defaultRoot = new DefaultValues();
		defaultRoot.putProperty(107, IntProperty.of(12 * 2));
		session.setDefaultRunProperties(defaultRoot);

		DefaultDocumentProperties defaultProps = new DefaultDocumentProperties();
		this.session.setDefaultDocumentProperties(defaultProps);
		if (this.fileInfo.getHyperlinkCount() > 0
				&& this.fileInfo.getBookmarkStartsSize() > 0
				&& this.fileInfo.getBookmarkEndsSize() > 0) {
			this.mainStream.seek(BinaryReader.SeekOrigin.begin,
					this.fileInfo.getBookmarkNamesOffset());
			this.bookmarkNames = new WritableStringTable(this.mainStream);
			this.mainStream.seek(BinaryReader.SeekOrigin.begin,
					this.fileInfo.getBookmarkStartsOffset());
			this.bookmarkStarts = new EndIndexTable(this.mainStream,
					fileInfo.getBookmarkStartsSize());
			this.mainStream.seek(BinaryReader.SeekOrigin.begin,
					this.fileInfo.getBookmarkEndsOffset());
			this.bookmarkEnds = new SubFontEntry(this.mainStream,
					fileInfo.getBookmarkEndsSize());
		}
		if (this.fileInfo.getFootnoteRefsSize() > 0) {

			this.mainStream.seek(BinaryReader.SeekOrigin.begin,
					this.fileInfo.getFootnoteRefsOffset());
			this.endnoteRanges = new ShortPropertyTable(this.mainStream,
					this.fileInfo.getFootnoteRefsSize());
		}
		if (this.fileInfo.getFootnoteTextsSize() > 0) {

			this.mainStream.seek(BinaryReader.SeekOrigin.begin,
					this.fileInfo.getFootnoteTextsOffset());
			this.annotationRanges = new IndexArray(this.mainStream,
					this.fileInfo.getFootnoteTextsSize());
		}
		if (this.fileInfo.getEndnoteRefsSize() > 0) {

			this.mainStream.seek(BinaryReader.SeekOrigin.begin,
					this.fileInfo.getEndnoteRefsOffset());
			this.footnoteRanges = new ShortPropertyTable(this.mainStream,
					this.fileInfo.getEndnoteRefsSize());
		}
		if (this.fileInfo.getEndnoteTextsSize() > 0) {

			this.mainStream.seek(BinaryReader.SeekOrigin.begin,
					this.fileInfo.getEndnoteTextsOffset());
			this.noteRanges = new IndexArray(this.mainStream,
					this.fileInfo.getEndnoteTextsSize());
		}
		if (this.fileInfo.getCommentTextsSize() > 0) {

			this.mainStream.seek(BinaryReader.SeekOrigin.begin,
					this.fileInfo.getCommentTextsOffset());
			this.commentTextRanges = new IndexArray(this.mainStream,
					this.fileInfo.getCommentTextsSize());
		}
		if (this.fileInfo.getCommentRangeStartsSize() > 0) {

			this.mainStream.seek(BinaryReader.SeekOrigin.begin,
					this.fileInfo.getCommentRangeStartsOffset());
			this.commentRangeStarts = new IntListProperty(this.mainStream,
					this.fileInfo.getCommentRangeStartsSize());
		}
		if (this.fileInfo.getCommentRangeEndsSize() > 0) {

			this.mainStream.seek(BinaryReader.SeekOrigin.begin,
					this.fileInfo.getCommentRangeEndsOffset());
			this.commentRangeEnds = new IndexArray(this.mainStream,
					this.fileInfo.getCommentRangeEndsSize());
		}

		if (this.fileInfo.getCommentRefsSize() > 0) {

			this.mainStream.seek(BinaryReader.SeekOrigin.begin,
					this.fileInfo.getCommentRefsOffset());
			this.annotationRefTable = new AnnotationRefTable(this.mainStream, fileInfo
					.getCommentRefsSize());
			// The comment authors, whom the references index: each a char count, then its chars.
			this.commentAuthors = new WritableStringTable();
			this.mainStream.seek(BinaryReader.SeekOrigin.begin,
					this.fileInfo.getCommentAuthorsOffset());
			long end = this.mainStream.position() + this.fileInfo.getCommentAuthorsSize();
			while (this.mainStream.position() < end) {
				this.commentAuthors.addString(this.mainStream.getString(this.mainStream.getUnsignedShort()));
			}
		}
		if (this.fileInfo.getCommentRangeTagsSize() > 0) {

			this.mainStream.seek(BinaryReader.SeekOrigin.begin,
					this.fileInfo.getCommentRangeTagsOffset());
			this.shapeIndexTable = new EntryTable(this.mainStream,
					this.fileInfo.getCommentRangeTagsSize());
		}
		if (this.fileInfo.getHeaderTextsSize() > 0) {

			this.mainStream.seek(BinaryReader.SeekOrigin.begin,
					this.fileInfo.getHeaderTextsOffset());
			this.shapeRanges = new IndexArray(this.mainStream, this.fileInfo
					.getHeaderTextsSize());
		}

		this.throwIfCanceled();
		this.totalProgress = this.fileInfo.getMainTextLength()
				+ this.fileInfo.getFootnoteTextLength() + this.fileInfo.getHeaderTextLength()
				+ this.fileInfo.getCommentTextLength() + this.fileInfo.getEndnoteTextLength()
				+ this.fileInfo.getTextBoxTextLength() + this.fileInfo.getHeaderTextBoxTextLength();
		if (this.totalProgress <= 0) {
			this.totalProgress = 1;
		}

		this.writeEndnoteSection();
		this.writeHeaderSection();
		this.writeObjectsSection();

		this.writeFootnoteSection();

		this.flushOutput();
		flushPending();

		this.writeMainText();
		this.onProgress(1000);
		this.session.getMainText().finish();
		this.session.finish();

		if (this.pendingBookmarks.size() != 0) {
			throw new AssertionError();
		}
		if (!this.groupStack.empty()) {
			throw new AssertionError();
		}
	}

	private void popGroup() {
		GroupState group = this.groupStack.peek();
		if (!group.separated) {
			this.writeGroupEnd(null);
		}
		this.groupStack.pop();

		this.output.endField();
	}

	private void writeFieldBegin(ParaRun run) {
		this.flushCharBuffer();
		this.output.setParagraphProperties(run.properties);
		this.output.endParagraph();
	}

	private void flushRun(ParagraphProperties para) {
		this.flushCharBuffer();

		if (para != null) {
			this.output.setRunProperties(para.properties);
		}
		this.output.endRun();
		this.pendingRunCount = 0;
	}

	private void writeParagraphFormat(PropertyEntry entry, int fieldStart)
			throws IOException {
		if (entry == null) {
			throw new AssertionError();
		}
		DefaultProperties props = this.readFormat(entry);
		for (int i = 0; i <= 2; i++) {
			int index = this.ptrSpecRuns[i].get(fieldStart, -1);
			if (index != -1) {
				props.putProperty(DefaultProperties.CELL_MARGIN_KEYS[i],
						IntProperty.of(index));
			}
			index = this.ptrSpecRunsAlt[i].get(fieldStart, -1);
			if (index != -1) {
				props.putProperty(DefaultProperties.ROW_MARGIN_KEYS[i],
						IntProperty.of(index));
			}
		}
		this.output.setSectionProperties(props);
		this.output.endSection();
	}

	private void flushCharBuffer() {

		if (this.charBufferLength > 0) {
			this.output.appendText(CharBuffer.wrap(this.charBuffer, 0,
					+this.charBufferLength));
		}
		this.charBufferLength = 0;
	}

	public SectionTable getSectionTable() {
		return this.sectionTable;
	}

	@Override
	public int toListIndex(int index) {
		return this.charPropsOffsets.get(index);
	}

	private int findCommentOfRangeEnd(int endIndex) {
		for (int i = 0; i < this.commentRangeStarts.getLength(); ++i) {
			int entryIndex = this.commentRangeStarts.getValueAt(i);
			entryIndex &= 65535;
			if (entryIndex == endIndex) {
				entryIndex = this.shapeIndexTable.getEntry(i);
				int commentIndex = this.annotationRefTable
						.indexOfEntryKey(entryIndex);
				if (commentIndex == -1) {
					throw new AssertionError();
				}
				return this.drawingRefIndex.get(commentIndex, -1);
			}
		}
		return -1;
	}

	private int findCommentOfRangeStart(int startIndex) {
		int entryIndex = this.shapeIndexTable.getEntry(startIndex);
		int commentIndex = this.annotationRefTable.indexOfEntryKey(entryIndex);
		return commentIndex != -1 ? this.drawingRefIndex
				.get(commentIndex, -1) : -1;
	}

	@Override
	public DocumentProperties getFileInfo() {
		return this.fileInfo;
	}

	@Override
	public int indexOfCharCode(int index) {
		return this.paraPropsOffsets.get(index, -1);
	}

	public int getMaxNoteRef() {
		return maxNoteRef;
	}

	@Override
	public int findIndex(int index) {
		if (index == 0) {
			throw new AssertionError();
		}
		return this.sectionOffsets.get(index - 1, -1);
	}

	@Override
	public DocumentPart getDocument() {
		return this.session;
	}

	public WordDocumentReader getFileStreams() {
		return this.fileStreams;
	}

	// Property 0 of a paragraph holds its style index.
	private ParagraphStyle getParagraphStyle(ParaRun run) {
		IntProperty style = (IntProperty) run.properties.getProperty(0);
		return (ParagraphStyle) (style == null ? this.styleSheetReader.getNormalStyle()
				: this.styleSheetReader.getFont(style.getValue()));
	}

	private DefaultProperties readFormat(PropertyEntry entry) throws IOException {
		if (entry.getValue() != -1) {
			long position = this.headerStream.position();
			this.headerStream.seek(BinaryReader.SeekOrigin.begin, entry.getValue());
			int length = this.headerStream.getUnsignedShort();
			PoifsStream stream = this.headerStream;
			stream.pushLimit(stream.position() + length);
			DefaultProperties props = null;
			try {
				props = this.formatReader.read(this.headerStream);
			} catch (IOException e) {
				this.headerStream.popLimit();
				throw e;
			}
			this.headerStream.popLimit();
			this.headerStream.seek(BinaryReader.SeekOrigin.begin, position);
			return props;
		}
		return new DefaultProperties();
	}

	@Override
	public int indexOfCode(int index) {
		if (this.styleSheetReader == null) {
			throw new AssertionError();
		}
		return this.styleSheetReader.findFontIndex(index);
	}

	public PoifsStream getMainStream() {
		return this.mainStream;
	}

	private void syncBookmarks(int offset) {
		if (this.bookmarkStarts == null) {
			return;
		}
		while (this.bookmarkStarts.get(this.bookmarkStartPos) < offset
				&& this.bookmarkStartPos < this.bookmarkStarts.getLength()) {
			++this.bookmarkStartPos;
		}
		while (this.bookmarkEnds.get(this.bookmarkEndPos) < offset
				&& this.bookmarkEndPos < this.bookmarkEnds.getLength()) {
			++this.bookmarkEndPos;
		}
		boolean match1 = this.bookmarkStarts.get(this.bookmarkStartPos) == offset;
		boolean match2 = this.bookmarkEnds.get(this.bookmarkEndPos) == offset;
		if (!match1 && !match2) {
			return;
		}
		this.flushCharBuffer();
		if (match1) {
			for (int i = this.bookmarkStartPos; i < this.bookmarkStarts
					.getLength() + 1; ++i) {
				if (this.bookmarkStarts.get(i) != offset) {
					break;
				}
				String s = this.bookmarkNames.getString(i);
				if (s == null)
					continue;
				FootnoteProps props = new FootnoteProps();
				props.putProperty(400, new StringValue(s));
				if (s.charAt(0) == '_') {
					props.putProperty(401, BoolValue.TRUE_VALUE);
				}
				this.output.startBookmark(props);
				EndIndexEntry entry = (EndIndexEntry) this.bookmarkStarts
						.getItem(i);
				this.pendingBookmarks.append(entry.getEndIndex(), props);
			}
		}
		if (match2) {
			for (int i = this.bookmarkEndPos; i < this.bookmarkEnds
					.getLength() + 1; ++i) {
				if (this.bookmarkEnds.get(i) != offset) {
					break;
				}
				FootnoteProps props = this.pendingBookmarks.get(i);
				if (props == null)
					continue;
				this.output.endBookmark(props);
				this.pendingBookmarks.delete(i);
			}
		}
	}

	private void writePageBreak(ParagraphStyle paraProps) throws IOException {
		if (this.inMainText) {
			if (!this.fieldRunTable.matchesCurrent(this.textIterator.charPosition)) {
				ParagraphProperties run = this.textIterator.getRunProperties(paraProps);
				if (this.pendingRunCount > 0) {
					this.flushRun(run);
				}
				this.writeTextRun("\ue000", run);
			} else {
				this.appendChar('\n');
			}
		}
	}

	private void writeColumnBreak(ParagraphStyle paraProps) throws IOException {
		ParagraphProperties run = this.textIterator.getRunProperties(paraProps);
		if (this.pendingRunCount > 0) {
			this.flushRun(run);
		}
		this.writeTextRun("\ue001", run);
	}

	private void writeAnchor(int i, ParagraphStyle paraProps)
			throws IOException {
		if (this.annotationRefTable != null) {
			int entryindex = this.annotationRefTable.indexOfKey(i);
			if (entryindex == -1) {
				throw new AssertionError();
			}
			int r = this.drawingRefIndex.get(entryindex, -1);
			if (r == -1) {
				throw new AssertionError();
			}
			Integer indexInt = new Integer(r);
			if (!this.pendingComments.contains(indexInt)) {
				this.output.startComment(r);
				this.output.endComment(r);
			} else {
				this.pendingComments.remove(indexInt);
			}
		}
	}

	private void syncCommentRanges(int offset) {
		if (this.commentRangeStarts == null) {
			return;
		}
		while (this.commentRangeStarts.get(this.commentStartScanPos) < offset
				&& this.commentStartScanPos != this.commentRangeStarts.getLength() - 1) {
			++this.commentStartScanPos;
		}
		while (this.commentRangeEnds.get(this.commentEndScanPos) < offset
				&& this.commentEndScanPos != this.commentRangeEnds.getLength() - 1) {
			++this.commentEndScanPos;
		}
		boolean match1 = this.commentRangeStarts.get(this.commentStartScanPos) == offset;
		boolean match2 = this.commentRangeEnds.get(this.commentEndScanPos) == offset;
		if (!match1 && !match2) {
			return;
		}
		this.flushCharBuffer();
		if (match1) {
			for (int i = this.commentStartScanPos; i < this.commentRangeStarts.getLength(); ++i) {
				if (this.commentRangeStarts.get(i) != offset) break;
				int entryIndex = this.findCommentOfRangeStart(i);
				if (entryIndex == -1) {
					throw new AssertionError();
				}
				this.output.startComment(entryIndex);
				this.pendingComments.add(new Integer(entryIndex));
			}
		}
		if (match2) {
			for (int i = this.commentEndScanPos; i < this.commentRangeEnds
					.getLength(); ++i) {
				if (this.commentRangeEnds.get(i) != offset) break;
				int entryIndex = this.findCommentOfRangeEnd(i);
				if (entryIndex == -1) {
					throw new AssertionError();
				}
				if (!this.pendingComments.contains(new Integer(entryIndex))) {
					throw new AssertionError();
				}
				this.output.endComment(entryIndex);
			}
		}
	}

	public void writeObjectRef() {
		OutputWriter out = (OutputWriter) this.output;
		ObjectProps props = new ObjectProps();
		FieldEntry entry = (FieldEntry) this.annotationRefTable.getItem(this.objectIndex);
		props.putProperty(1401, new StringValue(entry.fontName));
		String author = this.commentAuthors.getString(entry.family);
		if (author != null) {
			props.putProperty(1400, new StringValue(author));
		}
		int r = out.addProperties(props);
		this.drawingRefIndex.append(this.objectIndex, r);
		++this.objectIndex;
	}

	public void writeFootnoteRef() {
		OutputWriter out = (OutputWriter) this.output;
		NoteProperties props = new NoteProperties();
		props.putProperty(1500, IntProperty.of(0));
		int r = out.addProperties(props);
		this.footnoteRefIndex.append(this.textBoxIndex, r);
		++this.textBoxIndex;
	}

	public void writeEndnoteRef() {
		OutputWriter out = (OutputWriter) this.output;
		NoteProperties props = new NoteProperties();
		props.putProperty(1500, IntProperty.of(0));
		int r = out.addProperties(props);
		this.endnoteRefIndex.append(this.shapeIndex, r);
		++this.shapeIndex;
	}

	public void writeAnnotationRef() {
		ParagraphEndMark pe = new ParagraphEndMark();
		int groupIndex = this.shapeRanges.getCurrentIndex() - 1;
		boolean useBox = groupIndex % 6 == 0 || groupIndex % 6 == 1
				|| groupIndex % 6 == 4;
		OutputWriter out = !useBox ? this.session.getFooterText()
				: this.session.getHeaderText();
		if (groupIndex <= 5) {
			out.addProperties(pe);
		} else {
			int boxInt;
			int boxGroup = groupIndex / 6 - 1;
			if (groupIndex % 6 != 0 && groupIndex % 6 != 2) {
				if (groupIndex % 6 != 1 && groupIndex % 6 != 3) {
					if (groupIndex % 6 == 4 || groupIndex % 6 == 5) {
						boxInt = 2;
					} else {
						boxInt = 0;
					}
				} else {
					boxInt = 0;
				}
			} else {
				boxInt = 1;
			}
			pe.putProperty(1600, IntProperty.of(boxInt));
			int index = out.addProperties(pe);
			if (!useBox) {
				this.ptrSpecRunsAlt[boxInt].put(boxGroup, index);
			} else {
				this.ptrSpecRuns[boxInt].put(boxGroup, index);
			}
		}
		if (groupIndex % 6 == 2 || groupIndex % 6 == 3 || groupIndex % 6 == 5) {
			this.output = this.session.getFooterText();
		} else {
			this.output = this.session.getHeaderText();
		}
	}

	private void writeFieldRun() throws IOException {
		int currentIndex = this.fieldRunTable.getCurrentIndex();
		this.writeParagraphFormat(
				(PropertyEntry) this.fieldRunTable
						.getItem(currentIndex - 1),
				currentIndex - 1);
	}

	private void writeObjectsSection() throws Exception {
		this.objectIndex = 0;
		this.output = this.session.getObjectText();
		int start = this.fileInfo.getMainTextLength()
				+ this.fileInfo.getFootnoteTextLength()
				+ this.fileInfo.getHeaderTextLength();
		int end = start + this.fileInfo.getCommentTextLength();
		if (start < end) {
			this.writeRange(start, end,
					new ByteSinkHolder[] { new ObjectRangeListener(start) });
		}
		this.output.finish();
	}

	private void writeFootnoteSection() throws Exception {
		this.textBoxIndex = 0;
		this.output = this.session.getFootnoteText();
		int start = this.fileInfo.getMainTextLength()
				+ this.fileInfo.getFootnoteTextLength()
				+ this.fileInfo.getHeaderTextLength()
				+ this.fileInfo.getCommentTextLength();
		int end = start + this.fileInfo.getEndnoteTextLength();
		if (start < end) {
			this.writeRange(start, end,
					new ByteSinkHolder[] { new NoteRangeListener(start) });
		}
		this.output.finish();
	}

	private void writeEndnoteSection() throws Exception {
		this.shapeIndex = 0;
		this.output = this.session.getEndnoteText();
		int start = this.fileInfo.getMainTextLength();
		int end = start + this.fileInfo.getFootnoteTextLength();
		if (start < end) {
			this.writeRange(start, end,
					new ByteSinkHolder[] { new FootnoteRangeListener(start) });
		}
		this.output.finish();
	}

	private void writeHeaderSection() throws Exception {
		this.output = this.session.getHeaderText();
		int start = this.fileInfo.getMainTextLength()
				+ this.fileInfo.getFootnoteTextLength();
		int end = start + this.fileInfo.getHeaderTextLength();
		if (start < end) {
			this.writeRange(start, end,
					new ByteSinkHolder[] { new ShapeRunListener(start) });
		}
		this.output.finish();
	}

	private void flushPending() throws IOException {
	}

	private void writeMainText() throws Exception {
		this.inMainText = true;
		this.output = this.session.getMainText();
		ByteSinkHolder[] listeners = new ByteSinkHolder[] { new MainTextListener() };
		this.writeRange(0, this.fileInfo.getMainTextLength(), listeners);
		if (this.fieldRunTable.getLast() >= this.fileInfo.getMainTextLength()) {
			PropertyTable table = this.fieldRunTable;
			this.writeParagraphFormat(
					(PropertyEntry) table.getItem(table.getLength() - 1),
					this.fieldRunTable.getLength() - 1);
		}
	}

	private void writeRange(int start, int end, ByteSinkHolder[] listeners)
			throws IOException, CancelException, CloneNotSupportedException {
		if (start >= end) {
			throw new AssertionError();
		}
		if (listeners == null) {
			throw new AssertionError();
		}
		// Unlicensed copies get a notice once at the start of the main text.
		if (this.inMainText && !this.licensed && !this.trialBannerWritten) {
			ParagraphProperties bannerRun = new ParagraphProperties();
			DefaultValues bannerProps = new DefaultValues();
			bannerProps.putProperty(108, new ColorValue(-65536));
			ParaRun bannerPara = new ParaRun();
			bannerRun.properties = bannerProps;
			this.output.appendText("This is a trial version." + new Character('\r'));
			this.flushRun(bannerRun);
			this.writeFieldBegin(bannerPara);
			this.output.appendText("www.vendor.example" + new Character('\r'));
			this.flushRun(bannerRun);
			this.writeFieldBegin(bannerPara);
			this.output.appendText("sales@vendor.example" + new Character('\r'));
			this.flushRun(bannerRun);
			this.writeFieldBegin(bannerPara);
			this.trialBannerWritten = true;
		}
		this.pendingRunCount = 0;
		this.textIterator.setPosition(start);
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].seekTo(start);
		}
		this.bookmarkStartPos = 0;
		this.bookmarkEndPos = 0;
		this.commentStartScanPos = 0;
		this.commentEndScanPos = 0;
		this.syncBookmarks(start);
		this.syncCommentRanges(start);
		ShortPropertyTable endnotes = this.endnoteRanges;
		if (endnotes != null) {
			endnotes.seekTo(start);
		}
		ShortPropertyTable footnotes = this.footnoteRanges;
		if (footnotes != null) {
			footnotes.seekTo(start);
		}
		while (this.textIterator.charPosition < end) {
			this.textIterator.startParagraph();
			ParaRun para = this.textIterator.getParaRun();
			ParagraphStyle style = this.getParagraphStyle(para);
			if (para.tableDepth != this.currentLevel) {
				if (para.tableDepth > this.currentLevel) {
					while (para.tableDepth > this.currentLevel) {
						this.output.startTable();
						PropertyStack level = new PropertyStack();
						level.level = ++this.currentLevel;
						this.levelStack.push(level);
					}
				} else {
					while (para.tableDepth < this.currentLevel) {
						PropertyStack level = this.levelStack.pop();
						this.output.setTableProperties(level.getTableProps());
						this.output.endTable();
						this.currentLevel--;
					}
				}
			}
			if (para.inTable) {
				if (this.levelStack.isEmpty()) {
					throw new AssertionError();
				}
				PropertyStack level = this.levelStack.peek();
				if (para.rowEnd) {
					level.prepareRowEnd();
				}
				this.textIterator.setTableState(this.levelStack.peek());
			}
			this.pendingTextLength = 0;
			boolean cellEnded = false;
			while (this.textIterator.hasMoreInParagraph()) {
				this.textIterator.startRun();
				ParagraphProperties run = null;
				while (this.textIterator.hasMoreInRun() && this.textIterator.hasMoreInParagraph()) {
					char ch = this.textIterator.getChar();
					for (int i = 0; i < listeners.length; i++) {
						listeners[i].advanceTo(this.textIterator.charPosition);
					}
					if (this.textIterator.charPosition % 100 == 0) {
						this.throwIfCanceled();
					}
					if (run == null) {
						run = this.textIterator.getRunProperties(style);
					}
					if (run.hasSpecialChar) {
						ch = run.specialChar;
					}
					this.addProgress(1);
					BoolValue hidden = (BoolValue) run.properties.getProperty(131);
					if (hidden == null || !hidden.getValue()) {
						// Special characters are written as private-use placeholders.
						if (ch == '\u0001') {
							if (!this.inHiddenGroup) {
								if (this.pendingRunCount > 0) {
									this.flushRun(run);
								}
								this.writePicture(run);
							}
							cellEnded = false;
						} else if (ch == '\u0002') {
							ShortPropertyTable endnoteTable = this.endnoteRanges;
							if (endnoteTable != null && endnoteTable.matchesCurrent(this.textIterator.charPosition - 1)) {
								this.appendChar('\ue004');
							} else {
								ShortPropertyTable footnoteTable = this.footnoteRanges;
								if (footnoteTable != null && footnoteTable.matchesCurrent(this.textIterator.charPosition - 1)) {
									this.appendChar('\ue003');
								} else {
									if (this.pendingRunCount > 0) {
										this.flushRun(run);
									}
									if (this.output != this.session.getEndnoteText()) {
										if (this.output != this.session.getFootnoteText()) {
											this.appendChar(ch);
										} else {
											this.writeTextRun("\ue007", run);
										}
									} else {
										this.writeTextRun("\ue006", run);
									}
								}
							}
							cellEnded = false;
						} else if (ch == '\u0003') {
							this.appendChar(ch);
							cellEnded = false;
						} else if (ch == '\u0005') {
							if (this.output != this.session.getObjectText()) {
								this.writeAnchor(this.textIterator.charPosition - 1, style);
							} else {
								if (this.pendingRunCount > 0) {
									this.flushRun(run);
								}
								this.writeTextRun("\ue00a", run);
							}
							cellEnded = false;
						} else if (ch == '(') {
							this.appendChar(ch);
							cellEnded = false;
						} else if (ch != '\u0007') {
							if (ch != '\b') {
								if (ch != '\u001e') {
									if (ch != '\u001f') {
										switch (ch) {
											case '\u000b':
												if (this.pendingRunCount > 0) {
													this.flushRun(run);
												}
												this.writeTextRun("\ue002", run);
												break;
											case '\f':
												this.writePageBreak(style);
												break;
											case '\r':
												if (para.rowEnd) {
													this.pendingTextLength++;
													break;
												}
												this.appendChar('\n');
												break;
											case '\u000e':
												this.writeColumnBreak(style);
												break;
											case '\u0013':
												if (this.pendingRunCount > 0) {
													this.flushRun(run);
												}
												this.pushGroup();
												break;
											case '\u0014':
												this.writeGroupEnd(run);
												break;
											case '\u0015':
												this.popGroup();
												break;
											default:
												this.appendChar(ch);
												break;
										}
									} else {
										if (this.pendingRunCount > 0) {
											this.flushRun(run);
										}
										this.writeTextRun("\ue00b", run);
									}
								} else {
									this.appendChar('\u2011');
								}
							} else if (!this.inHiddenGroup) {
								if (this.pendingRunCount > 0) {
									this.flushRun(run);
								}
								this.writeDrawnObject(run);
							}
							cellEnded = false;
						} else if (!para.rowEnd) {
							this.appendChar('\n');
							cellEnded = true;
						} else {
							this.pendingTextLength++;
							cellEnded = false;
						}
					} else {
						cellEnded = ch == '\u0007' && !para.rowEnd;
					}
					ShortPropertyTable endnoteTable = this.endnoteRanges;
					if (endnoteTable != null) {
						if (endnoteTable.matchesCurrent(this.textIterator.charPosition - 1)) {
							ParagraphProperties marked = (ParagraphProperties) run.clone();
							int currentIndex = this.endnoteRanges.getCurrentIndex();
							int index = this.endnoteRefIndex.get(currentIndex, -1);
							if (index != -1) {
								marked.properties.putProperty(125, IntProperty.of(index));
								this.flushRun(marked);
							}
						}
						this.endnoteRanges.advanceTo(this.textIterator.charPosition);
					}
					ShortPropertyTable footnoteTable = this.footnoteRanges;
					if (footnoteTable != null) {
						if (footnoteTable.matchesCurrent(this.textIterator.charPosition - 1)) {
							ParagraphProperties marked = (ParagraphProperties) run.clone();
							int currentIndex = this.footnoteRanges.getCurrentIndex();
							int index = this.footnoteRefIndex.get(currentIndex, -1);
							if (index != -1) {
								marked.properties.putProperty(124, IntProperty.of(index));
								this.flushRun(marked);
							}
						}
						this.footnoteRanges.advanceTo(this.textIterator.charPosition);
					}
					this.syncBookmarks(this.textIterator.charPosition);
					this.syncCommentRanges(this.textIterator.charPosition);
				}
				if (this.pendingRunCount > 0) {
					this.flushRun(this.textIterator.getRunProperties(style));
				}
			}
			if (!para.rowEnd || this.pendingTextLength <= 0) {
				this.writeFieldBegin(para);
			}
			for (int i = 0; i < listeners.length; i++) {
				if (listeners[i].isBoundary(this.textIterator.charPosition)) {
					listeners[i].onBoundary();
				}
			}
			if (!para.rowEnd) {
				if (!cellEnded && !para.cellEnd) {
					continue;
				}
				if (this.levelStack.isEmpty()) {
					throw new AssertionError();
				}
				PropertyStack level = this.levelStack.peek();
				if (this.pendingTextLength > 0) {
					ParaProps cell = level.getCellProperties();
					this.output.setCellProperties(cell);
					this.output.endCell();
				}
				level.nextCell();
				continue;
			}
			PropertyStack level = this.levelStack.peek();
			if (this.pendingTextLength > 0) {
				this.output.setRowProperties(level.getRowProps());
				this.output.endRow();
			}
			level.endRow();
		}
	}

	@Override
	public void open(File file, TempFilesManager tempFiles, LoadListener listener)
			throws Exception, LoadException, CancelException {
		super.open(file, tempFiles, listener);
		this.fileStreams = new WordDocumentReader(this.file);
		if (passwordSet) {
			String pwd = listener.providePassword();
			if (pwd == null) {
				throw new CancelException();
			}
			this.fileStreams.setPassword(pwd);
		}
		try {
			this.dataStream = fileStreams.getDataStream();
		} catch (Exception e) {
			this.dataStream = null;
		}
		this.headerStream = fileStreams.getWordDocumentStream();
		for (PictureData image : (LinkedList<PictureData>) (LinkedList) this.noteRefs) {
			image.setSource(this.dataStream);
		}
	}

	private void writeDrawnObject(ParagraphProperties run) throws IOException {
		this.pendingTextLength++;
		PictureData image = new PictureData();
		this.noteRefs.add(image);
		int id = this.session.addImage(image);
		run.properties.putProperty(121, IntProperty.of(id));
		this.output.setRunProperties(run.properties);
		this.output.appendText("\ue005");
		this.output.endRun();
	}

	private void writePicture(ParagraphProperties run) throws IOException {
		int offset = run.dataOffset;
		PictureData image;
		if (offset != -1) {
			image = new PictureData(this.dataStream, offset);
			this.updateMaxNoteRef(image.getDataSize());
		} else {
			image = new PictureData();
		}
		this.noteRefs.add(image);
		int id = this.session.addImage(image);
		run.properties.putProperty(121, IntProperty.of(id));
		SizeValue pictureProps = image.getSize();
		if (pictureProps != null) {
			run.properties.putProperty(122, pictureProps);
		}
		this.pendingTextLength++;
		this.output.setRunProperties(run.properties);
		this.output.appendText("\ue005");
		this.output.endRun();
	}

	private void writeGroupEnd(ParagraphProperties run) {
		this.inHiddenGroup = false;
		FieldNames field = new FieldNames();
		GroupState group = this.groupStack.peek();
		group.separated = true;
		field.putProperty(700, new StringValue(group.fieldCode));
		if (run != null && run.dataOffset != -1) {
			field.putProperty(1, new StreamReference(StreamNames.DATA_STREAM, run.dataOffset, 0));
		}
		this.output.startFieldResult(field);
	}

	private void pushGroup() {
		this.inHiddenGroup = true;
		GroupState group = new GroupState();
		this.groupStack.push(group);
	}

	public void updateMaxNoteRef(int value) {
		if (this.maxNoteRef < value) {
			this.maxNoteRef = value;
		}
	}

	private void addProgress(int units) {
		onProgress((progressUnits = units + progressUnits) * 1000 / totalProgress);
	}

	private void flushOutput() throws IOException {
	}

	public void seek(long offset, long length) {
	}

	@Override
	public void close() throws IOException {
	}

	@Override
	public int getFileType() {
		return 1;
	}

	class ObjectRangeListener implements ByteSinkHolder {
		int startOffset;

		public ObjectRangeListener(int startOffset) {
			this.startOffset = startOffset;
		}

		@Override
		public void onBoundary() throws IOException {
			WordDocumentConverter.this.writeObjectRef();
		}

		@Override
		public boolean isBoundary(int position) {
			return WordDocumentConverter.this.commentTextRanges.matchesCurrent(position - startOffset);
		}

		@Override
		public void advanceTo(int position) {
			WordDocumentConverter.this.commentTextRanges.advanceTo(position - startOffset);
		}

		@Override
		public void seekTo(int position) {
			WordDocumentConverter.this.commentTextRanges.seekTo(position - startOffset);
		}
	}

	class NoteRangeListener implements ByteSinkHolder {
		int startOffset;

		public NoteRangeListener(int startOffset) {
			this.startOffset = startOffset;
		}

		@Override
		public void onBoundary() throws IOException {
			WordDocumentConverter.this.writeFootnoteRef();
		}

		@Override
		public boolean isBoundary(int position) {
			return WordDocumentConverter.this.noteRanges.matchesCurrent(position - startOffset);
		}

		@Override
		public void advanceTo(int position) {
			WordDocumentConverter.this.noteRanges.advanceTo(position - startOffset);
		}

		@Override
		public void seekTo(int position) {
			WordDocumentConverter.this.noteRanges.seekTo(position - startOffset);
		}
	}

	class FootnoteRangeListener implements ByteSinkHolder {
		int startOffset;

		public FootnoteRangeListener(int startOffset) {
			this.startOffset = startOffset;
		}

		@Override
		public void onBoundary() throws IOException {
			WordDocumentConverter.this.writeEndnoteRef();
		}

		@Override
		public boolean isBoundary(int position) {
			return WordDocumentConverter.this.annotationRanges.matchesCurrent(position - startOffset);
		}

		@Override
		public void advanceTo(int position) {
			WordDocumentConverter.this.annotationRanges.advanceTo(position - startOffset);
		}

		@Override
		public void seekTo(int position) {
			WordDocumentConverter.this.annotationRanges.seekTo(position - startOffset);
		}
	}

	class ShapeRunListener implements ByteSinkHolder {
		int startOffset;

		ShapeRunListener(int startOffset) {
			this.startOffset = startOffset;
		}

		@Override
		public void onBoundary() throws IOException {
			WordDocumentConverter.this.writeAnnotationRef();
		}

		@Override
		public boolean isBoundary(int position) {
			return WordDocumentConverter.this.shapeRanges.matchesCurrent(position - startOffset);
		}

		@Override
		public void advanceTo(int position) {
			WordDocumentConverter.this.shapeRanges.advancePast(position - startOffset);
			int kind = (WordDocumentConverter.this.shapeRanges.getCurrentIndex() - 1) % 6;
			if (kind != 0 && kind != 3 && kind != 5) {
				WordDocumentConverter converter = WordDocumentConverter.this;
				converter.output = converter.session.getFooterText();
			} else {
				WordDocumentConverter converter = WordDocumentConverter.this;
				converter.output = converter.session.getHeaderText();
			}
		}

		@Override
		public void seekTo(int position) {
			WordDocumentConverter.this.shapeRanges.seekTo(position - startOffset);
		}
	}

	class MainTextListener implements ByteSinkHolder {
		@Override
		public void onBoundary() throws IOException {
			WordDocumentConverter.this.writeFieldRun();
		}

		@Override
		public boolean isBoundary(int position) {
			return WordDocumentConverter.this.fieldRunTable.matchesCurrent(WordDocumentConverter.this.textIterator.charPosition);
		}

		@Override
		public void advanceTo(int position) {
			WordDocumentConverter.this.fieldRunTable.advanceTo(position);
		}

		@Override
		public void seekTo(int position) {
			WordDocumentConverter.this.fieldRunTable.seekTo(position);
		}
	}
}
