/*
 * Keeps one story's text together with position-keyed property runs for spans, paragraphs and
 * sections, a tree of table nodes, and three interval maps of style runs. An edit changes this
 * state, wraps the change in an undoable Command that dispatchChange passes to the owning
 * WordJournal's transaction, tells the TextChangeListeners, and appends a binary record to the
 * journal through writeChunk, tagged with the story id. replay decodes such a record and calls the
 * matching editing method again; the variants taking a false sendCommand argument skip the record.
 * The journal is held only weakly, and record writes are skipped once it is gone. After Java
 * deserialization, readObject rebuilds the transient buffers, and attach must run before
 * journal-backed calls, to reconnect the journal and reload text storage.
 */
package com.lanrobex.office.word.history;

import com.lanrobex.collections.IntArray;
import com.lanrobex.office.undo.Command;
import com.lanrobex.office.util.ByteUtil;
import com.lanrobex.office.word.chars.Document;
import com.lanrobex.office.word.chars.DocumentModel;
import com.lanrobex.office.word.chars.DocumentProvider;
import com.lanrobex.office.word.chars.ImageSource;
import com.lanrobex.office.word.chars.Scrollable;
import com.lanrobex.office.word.chars.TextChangeListener;
import com.lanrobex.office.word.chars.TextContainer;
import com.lanrobex.office.word.props.DefaultDocumentProperties;
import com.lanrobex.office.word.props.DefaultProperties2;
import com.lanrobex.office.word.props.DefaultValues;
import com.lanrobex.office.word.props.EmptyPropertySet;
import com.lanrobex.office.word.props.FlagMarkerProperty;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.ParaProps;
import com.lanrobex.office.word.props.ParagraphProperties;
import com.lanrobex.office.word.props.ParagraphProperties2;
import com.lanrobex.office.word.props.PropertyKeys;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.PropertyValue;
import com.lanrobex.office.word.props.SingleProperty;
import com.lanrobex.office.word.props.FieldNames;
import com.lanrobex.office.word.props.StringValue;
import com.lanrobex.office.word.sparse.ObservableSparseArray;
import com.lanrobex.office.word.sparse.PositionIndex;
import com.lanrobex.office.word.sparse.PositionIterator;
import com.lanrobex.office.word.sparse.SparseList;
import com.lanrobex.office.word.fields.HyperlinkField;
import com.lanrobex.office.word.view.util.TextRange;
import com.lanrobex.util2.Debug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Passes itself as the listener to the ObservableSparseArray instances it creates, so their
 * retrieved items arrive in onRetrieved.
 */
public class EditableStory implements ObservableSparseArray.Listener,
		DocumentModel, DocumentProvider, Serializable {
	/**
	 * Size of the reusable commandBuffer. The fixed records need 8, 12 or 16 bytes. sendText
	 * replaces it only when 12 + 2 × chars exceeds it: 58 chars need exactly 128 bytes and fit,
	 * while 59 chars need 130 bytes and get a fresh array.
	 */
	private static final int BUFFER_SIZE = 128;
	/**
	 * Command codes are written as the first int of each journal record, and replay(byte[], int)
	 * switches on these numeric values.
	 */
	private static final int CMD_SERIAL_C = 17;
	private static final int CMD_SERIAL_D = 18;
	private static final int CMD_SERIAL_E = 19;
	private static final int CMD_ARRAY_OP = 20;
	private static final int CMD_RESET_STYLE = 21;
	private static final int CMD_SET_DOC_ATTR = 22;
	private static final int CMD_REMOVE_STYLE = 23;
	private static final int CMD_FLAG_MAX = 8;
	private static final int CMD_FLAG_MIN = 0;
	private static final int CMD_NONE = 0;
	private static final int CMD_INSERT_TEXT = 1;
	private static final int CMD_INSERT_STRING = 2;
	private static final int CMD_TABLE_FLAG = 3;
	private static final int CMD_ROW_FLAG = 4;
	private static final int CMD_CELL_PROPS = 5;
	private static final int CMD_ROW_PROPS = 6;
	private static final int CMD_APPLY_SPAN = 7;
	private static final int CMD_APPLY_RANGE = 8;
	private static final int CMD_APPLY_PARAGRAPH = 9;
	private static final int CMD_APPLY_SECTION = 10;
	private static final int CMD_DELETE_RANGE = 11;
	private static final int CMD_INSERT_RANGE = 12;
	private static final int CMD_INSERT_STRING_RANGE = 13;
	private static final int CMD_CLEAR_STYLE = 14;
	private static final int CMD_SET_ATTR = 15;
	private static final int CMD_NAME_STYLE = 16;

	private static final long serialVersionUID = -1293733032180857855L;
	/**
	 * Set by setObserver and cleared by close; not serialized.
	 */
	transient Scrollable observer;
	/**
	 * Transient, so readObject creates a new empty list; listeners must be added again after
	 * deserialization.
	 */
	transient ArrayList<TextChangeListener> listeners = new ArrayList<TextChangeListener>();
	/**
	 * Shared scratch space for the fixed-width records. Each send overwrites it from offset 0 and
	 * passes it to writeChunk at once, so it holds only the latest record.
	 */
	transient byte[] commandBuffer = new byte[BUFFER_SIZE];
	/**
	 * Reused for records that carry a serialized object; each such send resets it first, so no
	 * bytes from an earlier record leak into the next one.
	 */
	transient ByteArrayOutputStream commandStream = new ByteArrayOutputStream();
	/**
	 * Serialized fallback that propertyAt returns when a tree has no entry for the asked position.
	 */
	PropertySet emptyProperties = new DefaultDocumentProperties();
	transient RevisionRecorder navigator = null;
	/**
	 * Weak, so the story does not keep the journal reachable. Each send method and dispatchChange
	 * checks for a cleared reference and does nothing in that case.
	 */
	transient WeakReference<WordJournal> documentRef;
	/**
	 * Story id given to the constructor. It names the text storage as "txt" + id and is passed
	 * with every writeChunk call.
	 */
	int id;

	TextContainer textStore;
	/**
	 * Entries sit at the last position of their run. startOf uses previousIndexOf(p) + 1 and
	 * nextRunLength uses nextIndexOf(p) - p + 1. With entries at 4 and 9 and p = 6, the run starts
	 * at 5 and has length 4 (6 to 9).
	 */
	PositionIndex spanTree;
	PositionIndex paragraphTree;
	PositionIndex sectionTree;
	/**
	 * Holds TableNode objects, keyed one past the text position they belong to. tableDepthAt,
	 * findTableBoundary, runEnd and inheritedProperties all start at position + 1, and
	 * applyTextInsert shifts this tree from start + 1.
	 */
	PositionIndex tableTree;
	IntervalMap paragraphStyles;
	IntervalMap namedStyles;
	IntervalMap tableStyles;

	@Override
	public Document document() {
		return getDocument();
	}

	/**
	 * Reads exactly one object from the slice buffer[offset, offset + length). A RuntimeException
	 * is rethrown as is, and a checked exception is wrapped in a RuntimeException. Stack traces
	 * are printed only when Debug.enabled is set. replay uses this for every object-carrying
	 * record.
	 */
	protected static Object deserialize(byte[] buffer, int offset, int length) {
		Object result;
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(buffer, offset,
					length);
			ObjectInputStream oin = new ObjectInputStream(in);

			result = oin.readObject();
			oin.close();
			in.close();
			oin.close();
			in.close();
		} catch (RuntimeException e) {
			if (Debug.enabled) {
				e.printStackTrace();
			}
			throw e;
		} catch (Exception e) {
			if (Debug.enabled) {
				e.printStackTrace();
			}
			throw new RuntimeException(e);
		}
		return result;
	}

	/**
	 * Registers the story with the journal and opens its text storage under "txt" + subId. The
	 * three observable trees are created before the flag check. When resetDoc is false, the story
	 * is seeded with a single "\n" plus one empty entry at position 0 in each of the span,
	 * paragraph and section trees, so position 0 has a run in each. When resetDoc is true, those
	 * trees start empty. The table tree and the three interval maps are created in both cases.
	 */
	public EditableStory(WordJournal document, int subId, boolean resetDoc)
			throws IOException {
		this.documentRef = new WeakReference<WordJournal>(document);
		document.register(this);
		this.id = subId;
		this.textStore = new TextTree(document.storage, "txt" + id, true);
		spanTree = new ObservableSparseArray(this);
		paragraphTree = new ObservableSparseArray(this);
		sectionTree = new ObservableSparseArray(this);

		if (!resetDoc) {
			textStore.appendText("\n");
			PropertySet emptyAttrs = EmptyPropertySet.INSTANCE;
			IndexedPropertyList base = new IndexedPropertyList(emptyAttrs,
					getVersion());
			spanTree.put(base, 0);
			base = new IndexedPropertyList(emptyAttrs, getVersion());
			paragraphTree.put(base, 0);
			base = new IndexedPropertyList(emptyAttrs, getVersion());
			sectionTree.put(base, 0);
		}

		tableTree = new SparseList();
		paragraphStyles = new IntervalMap(true);
		namedStyles = new IntervalMap(true);
		tableStyles = new IntervalMap(true, false);
	}

	/**
	 * The Command comes from namedStyles.createSpan over [start, start + length) with null as the
	 * last argument. The record then carries start, length and the attributes.
	 */
	@Override
	public void applyNamedRange(int start, int length, PropertySet attributes) {

		dispatchChange(namedStyles.createSpan(start, start + length, attributes,
				null));
		sendIntsAndObject(CMD_APPLY_SECTION, start, length, attributes);
	}

	/**
	 * Record layout: code at byte 0 and value at byte 4, 8 bytes in total.
	 */
	protected void sendIntPair(int commandCode, int value1) {
		try {
			WordJournal document = documentRef.get();
			if (document == null) {
				return;
			}

			byte[] buffer = commandBuffer;
			ByteUtil.writeIntAt(buffer, 0, commandCode);
			ByteUtil.writeIntAt(buffer, 4, value1);
			document.writeChunk(id, buffer, 8);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Record layout: code, value and char count as three ints, then each char as a 2-byte short.
	 * The length is 12 + 2n, so "ab" gives a 16-byte record.
	 */
	protected void sendText(int commandCode, int value, CharSequence data) {
		try {
			WordJournal document = documentRef.get();
			if (document == null) {
				return;
			}
			int size = data.length();
			byte[] buffer = commandBuffer;
			int offset2 = 12;
			// A longer text gets a one-off array of exact size. commandBuffer itself is not
			// replaced, so later short records still use the 128-byte buffer.
			if (buffer.length < size * 2 + 3 * 4) {
				buffer = new byte[size * 2 + 3 * 4];
			}
			ByteUtil.writeIntAt(buffer, 0, commandCode);
			ByteUtil.writeIntAt(buffer, 4, value);
			ByteUtil.writeIntAt(buffer, 8, size);
			for (int i = 0; i < size; i++) {
				char ch = data.charAt(i);
				ByteUtil.writeShortAt(buffer, offset2, (short) ch);
				offset2 += 2;
			}
			document.writeChunk(id, buffer, offset2);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Record layout: three ints, 12 bytes in total.
	 */
	protected void sendIntTriple(int command, int record, int size) {
		try {
			WordJournal document = documentRef.get();
			if (document == null) {
				return;
			}
			byte[] buffer = commandBuffer;
			ByteUtil.writeIntAt(buffer, 0, command);
			ByteUtil.writeIntAt(buffer, 4, record);
			ByteUtil.writeIntAt(buffer, 8, size);
			document.writeChunk(id, buffer, 12);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Record layout: four ints, 16 bytes in total.
	 */
	protected void sendIntQuad(int command, int a, int b, int c) {
		try {
			WordJournal document = documentRef.get();
			if (document == null) {
				return;
			}
			byte[] buffer = commandBuffer;
			ByteUtil.writeIntAt(buffer, 0, command);
			ByteUtil.writeIntAt(buffer, 4, a);
			ByteUtil.writeIntAt(buffer, 8, b);
			ByteUtil.writeIntAt(buffer, 12, c);
			document.writeChunk(id, buffer, 16);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Record layout: a 12-byte header of three ints followed by the Java serialization of value.
	 * replay deserializes such payloads from offset 12 to the end of the record.
	 */
	protected void sendIntsAndObject(int command, int a, int b, Object value) {
		WordJournal document = documentRef.get();
		if (document == null) {
			return;
		}
		commandStream.reset();
		try {
			ByteUtil.writeInt(command, commandStream);
			ByteUtil.writeInt(a, commandStream);
			ByteUtil.writeInt(b, commandStream);
			ObjectOutputStream oo = new ObjectOutputStream(commandStream);
			oo.writeObject(value);
			oo.flush();
			oo.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// A failed journal write is rethrown; the local edit and its command have already been
		// applied by the caller.
		try {
			document.writeChunk(id, commandStream.toByteArray(),
					commandStream.size());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Same as sendIntsAndObject but with a two-int header, so the object bytes begin at offset 8.
	 */
	protected void sendIntPairAndObject(int command, int a, Object value) {
		WordJournal document = documentRef.get();
		if (document == null) {
			return;
		}
		commandStream.reset();
		try {
			ByteUtil.writeInt(command, commandStream);
			ByteUtil.writeInt(a, commandStream);
			ObjectOutputStream oo = new ObjectOutputStream(commandStream);
			oo.writeObject(value);
			oo.flush();
			oo.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		try {
			document.writeChunk(id, commandStream.toByteArray(),
					commandStream.size());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * One-int header, so the serialized object begins at offset 4.
	 */
	protected void sendIntAndObject(int commandCode, Object data) {
		WordJournal document = documentRef.get();
		if (document == null) {
			return;
		}
		commandStream.reset();
		try {
			ByteUtil.writeInt(commandCode, commandStream);
			ObjectOutputStream oo = new ObjectOutputStream(commandStream);
			oo.writeObject(data);
			oo.flush();
			oo.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		try {
			document.writeChunk(id, commandStream.toByteArray(),
					commandStream.size());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds the Command through paragraphStyles.createSpan, passing this story, and records
	 * start, length and attributes.
	 */
	@Override
	public void applyParagraphRange(int start, int length,
			PropertySet attributes) {

		dispatchChange(paragraphStyles.createSpan(start, start + length,
				attributes, this));
		sendIntsAndObject(CMD_APPLY_PARAGRAPH, start, length, attributes);
	}

	/**
	 * Works on tableStyles rather than the paragraph or named maps, which is also where
	 * insertHyperlink puts its field code.
	 */
	@Override
	public void applyStyleRange(int start, int length, PropertySet attributes) {

		dispatchChange(tableStyles.createSpan(start, start + length, attributes,
				this));
		sendIntsAndObject(CMD_DELETE_RANGE, start, length, attributes);
	}

	@Override
	public void applyParagraph(int position, PropertySet properties) {

		applyParagraphProperties(position, properties, true);
	}

	/**
	 * The new entry is put into paragraphTree by newParagraphEntry before the action is built, so
	 * the tree already holds it when the action is dispatched. The action keeps the node and
	 * position for undo. Listeners are then told about the span from the start of the run
	 * containing position to the end of the following run.
	 */
	public void applyParagraphProperties(int position,
			PropertySet properties, boolean sendCommand) {

		PrimaryIndexAction action = new PrimaryIndexAction();

		IndexedPropertyList newEntry = newParagraphEntry(position, properties);
		action.editor = this;
		action.savedNode = newEntry;
		action.position = position;

		// Example: if previousIndexOf returns 4 and nextIndexOf(position + 1) returns 12,
		// listeners receive start 5 and length 8.
		int start = paragraphTree.previousIndexOf(position) + 1;
		// At the last text position there is no following run to look up, so end stays at
		// position.
		int end = position + 1 < textStore.length2() ? paragraphTree
				.nextIndexOf(position + 1) : position;

		dispatchChange(action);
		notifyRangeChanged(start, end - start + 1);
		if (sendCommand) {
			sendIntPairAndObject(CMD_ROW_PROPS, position, properties);
		}
	}

	@Override
	public void applySection(int position, PropertySet properties) {
		applySectionProperties(position, properties, true);

	}

	/**
	 * Mirrors applyParagraphProperties for sectionTree. Here end is incremented and the length is
	 * end - start, which gives the same span as the paragraph variant's end - start + 1.
	 */
	public void applySectionProperties(int position,
			PropertySet properties, boolean sendCommand) {
		SecondaryIndexAction action = new SecondaryIndexAction();
		IndexedPropertyList newEntry = newSectionEntry(position, properties);
		action.editor = this;
		action.savedNode = newEntry;
		action.position = position;
		int start = sectionTree.previousIndexOf(position) + 1;
		int end = position + 1 >= textStore.length2() ? position : sectionTree
				.nextIndexOf(position + 1);
		end++;

		dispatchChange(action);
		notifyRangeChanged(start, end - start);

		if (sendCommand) {
			sendIntPairAndObject(CMD_SERIAL_D, position, properties);
		}
	}

	@Override
	public void addListener(TextChangeListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(TextChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Only hands the action to the journal's applyTxn. When the journal has been collected, the
	 * action is dropped without error.
	 */
	protected void dispatchChange(Command action) {
		WordJournal document = documentRef.get();
		if (document != null) {
			document.applyTxn(action);
		}
	}

	@Override
	public void notifyFinish() {
		for (TextChangeListener listener : listeners) {
			listener.onFinish();
		}

	}

	/**
	 * Walks paragraph entries from start and returns true as soon as one paragraph with a list id
	 * of 0 or more would have a level within 0..8 after adding delta. A paragraph at level 7 with
	 * delta 2 would reach 9, so it does not count. The walk stops after the paragraph whose entry
	 * reaches the one covering end - 1.
	 */
	@Override
	public boolean canChangeListLevel(int start, int end, int delta) {
		if (start >= end) {
			return false;
		}
		if (end > this.length2()) {
			return false;
		}

		int endParagraph = paragraphTree.nextIndexOf(end - 1);
		PositionIterator paras = paragraphTree.iteratorAt(start);
		ParagraphProperties props = new ParagraphProperties();
		while (paras.hasNext()) {
			int origin = paras.nextPosition();
			paras.next();

			props.ensureLoaded(getDocument(), this, origin);
			if (props.getListIdDirect() >= 0) {
				int newLevel = props.getListLevelDirect() + delta;
				if (newLevel >= 0 && newLevel <= 8) {
					return true;
				}
			}
			if (origin >= endParagraph) {
				break;
			}
		}
		return false;
	}

	/**
	 * Reads the list id and level of the paragraph at start. Only when that id is 0 or more is the
	 * ListLevelAction applied through redo, dispatched and recorded. The local id is the list id
	 * and hides the story id field only inside this method.
	 */
	@Override
	public void setListLevel(int start, PropertySet properties) {
		WordJournal document = getDocument();
		ParagraphProperties props = new ParagraphProperties();
		props.ensureLoaded(document, this, start);
		int id = props.getListIdDirect();
		int oldLevel = props.getListLevelDirect();
		if (id >= 0) {
			ListLevelAction change = new ListLevelAction(this, id, oldLevel,
					properties);
			change.redo();
			dispatchChange(change);
			sendIntPairAndObject(CMD_RESET_STYLE, start, properties);
		}
	}

	/**
	 * Drops listeners and the observer and nulls the span, paragraph and section trees, so it must
	 * be the last call on the story. tableTree and the interval maps are left in place.
	 */
	public void close() {
		try {
			commandStream.close();
		} catch (Exception e) {
			e.printStackTrace();

		}
		listeners.clear();
		this.observer = null;
		spanTree = null;
		paragraphTree = null;
		sectionTree = null;
	}

	@Override
	public void copyRangeFrom(int destinationStart, int length,
			WordJournal source) {
		new RangeCopier().copyRange(destinationStart, length, this, source);
	}

	/**
	 * Text is removed first, then each tree and interval map is trimmed. Every capture is stored
	 * on the RangeUpdate for undo: charUndo holds spans, piecesUndo paragraphs, paraUndo sections
	 * and sectionUndo tables. A second notification is sent only when paragraph entries were
	 * captured, because the paragraph now at start has changed up to its end.
	 */
	@Override
	public void deleteRange(int start, int length) {
		RangeUpdate change = new RangeUpdate(this, start, length);
		change.baseState = textStore.delete(start, length, null);
		change.charUndo = adjustSpans(spanTree, start, length, null);
		change.piecesUndo = adjustParagraphs(paragraphTree, start, length,
				null);
		change.paraUndo = adjustSections(sectionTree, start, length, null);
		change.sectionUndo = adjustTables(tableTree, start, length);
		change.deleteChanges = paragraphStyles.captureRange(start,
				length, null);
		change.insertChanges = namedStyles.captureRange(start, length, null);
		change.tableChanges = tableStyles.captureRange(start, length, null);
		dispatchChange(change);
		notifyRangeUpdated(start, length);
		if (change.piecesUndo != null) {
			int next = paragraphTree.nextIndexOf(start);
			notifyRangeChanged(start, next - start + 1);
		}
		sendIntTriple(CMD_NONE, start, length);
	}

	/**
	 * Captures paragraph entries in [start, start + length) into a PrependAction. When change is
	 * given, the capture joins that pending deletion only if this range ends where it starts, and
	 * the action's start and length then cover both. Entries taken now are added before those
	 * already captured, whose lists are set aside and appended afterwards with their offsets.
	 */
	private PrependAction adjustParagraphs(PositionIndex tree, int start,
			int length, RangeUpdate change) {
		PrependAction result = null;
		ArrayList currentItems;
		IntArray currentOffsets;

		if (change != null && start + length != change.start) {
			return null;
		}

		int finalLen = length;
		if (change != null) {
			finalLen = length + change.length;
			if (change.piecesUndo != null) {
				result = change.piecesUndo;
				result.start = start;
				result.length = finalLen;
			}
		}

		PositionIterator runs = tree.iteratorAt(start);
		if (!runs.hasNext()) {
			return null;
		}

		int limit = start + length;
		int origin = runs.nextPosition();

		// No paragraph mark lies inside the range, so the range is simply cut and any reused
		// action is returned unchanged.
		if (origin >= limit) {
			tree.removeRange(start, limit);
			return result;
		}

		IndexedPropertyList first = (IndexedPropertyList) runs.next();

		if (result != null) {
			currentItems = result.items;
			currentOffsets = result.offsets;
			result.items = new ArrayList<>();
			result.offsets = new IntArray();
		} else {
			result = new PrependAction(start, finalLen);
			currentItems = null;
			currentOffsets = null;
		}

		result.addItem(first, origin);

		while (runs.hasNext()) {
			int offset = runs.nextPosition();

			if (offset < limit) {
				result.addItem((IndexedPropertyList) runs.next(), offset);
				continue;
			}
			if (currentItems != null) {
				if (currentItems.size() > 0) {
					int count = currentItems.size();
					for (int i = 0; i < count; i++) {
						result.addItem((Serializable) currentItems.get(i),
								currentOffsets.get(i));
					}
				}
			} else {
				// the first item after the removed range moves with the merged length
				result.addItem((IndexedPropertyList) runs.next(),
						finalLen - length + offset);
			}
			// The entry of the first mark inside the range is put at the position of the next mark
			// past it before the range is removed. The displaced entry was recorded above for
			// undo.
			tree.put(first, offset);
			tree.removeRange(start, limit);
			return result;
		}

		return null;
	}

	/**
	 * Collects every section entry inside [start, start + length) into a SimpleRangeAction,
	 * created lazily or reused from change.paraUndo when merging. The range is removed from the
	 * tree even when nothing was collected, and then null is returned unless there was a prior
	 * action.
	 */
	private SimpleRangeAction adjustSections(PositionIndex tree, int start,
			int length, RangeUpdate change) {
		SimpleRangeAction result = null;

		if (change != null && start + length != change.start) {
			return null;
		}

		int finalLen = length;
		if (change != null) {
			finalLen = length + change.length;
			if (change.paraUndo != null) {
				result = change.paraUndo;
				result.start = start;
				result.length = finalLen;
			}
		}

		int limit = start + length;
		PositionIterator runs = tree.iteratorAt(start);
		while (runs.hasNext()) {
			int offset = runs.nextPosition();
			if (offset >= limit) {
				break;
			}
			if (result == null) {
				result = new SimpleRangeAction(start, finalLen);
			}
			Serializable property = (Serializable) runs.next();
			result.addItem(property, offset);
		}

		tree.removeRange(start, limit);

		return result;
	}

	/**
	 * Captures span entries inside the deleted range. Because entries mark run ends, a run that
	 * begins before start but ends inside the range is kept by moving its entry to start - 1.
	 * Example: with runs ending at 3 and 8 and a deletion of 5..9, the entry at 8 becomes the tail
	 * and is put back at 4.
	 */
	private SingleNodeAction adjustSpans(PositionIndex tree, int start,
			int length, RangeUpdate change) {
		SingleNodeAction result = null;
		IndexedPropertyList tail = null;
		PositionIterator runs = null;

		if (change != null && start + length != change.start) {
			return null;
		}

		int finalLen = length;
		int limit = start + length;
		int latestEnd = limit;
		if (change != null) {
			finalLen += change.length;
			if (change.charUndo != null) {
				result = change.charUndo;
				result.start = start;
				result.length = finalLen;
				// The replaced flag of the reused action lowers the scan limit by one and is then
				// cleared, so it affects only the next merge.
				if (result.replaced) {
					latestEnd -= 1;
					result.replaced = false;
				}
			}
		}
		int offset;

		if (start <= 0) {
			runs = tree.iteratorAt(start);
		} else {
			runs = tree.iteratorAt(start - 1);
			offset = runs.nextPosition();
			if (offset >= start && offset < limit) {
				tail = (IndexedPropertyList) runs.next();
				if (result == null) {
					result = new SingleNodeAction(start, finalLen);
				}
				result.setFirstNode(tail, offset);
			} else if (offset == start - 1) {
				runs.next();
			}
		}

		while (runs.hasNext()) {
			offset = runs.nextPosition();
			if (offset >= latestEnd) {
				break;
			}

			IndexedPropertyList property = (IndexedPropertyList) runs.next();
			if (result == null) {
				result = new SingleNodeAction(start, finalLen);
			}
			result.addItem(property, offset);
		}

		tree.removeRange(start, limit);
		if (tail != null) {
			tree.put(tail, start - 1);
		}

		return result;
	}

	/**
	 * Checks whether deleting the range keeps table nesting balanced and captures the table nodes
	 * inside it. A null result means no table capture. A null returned before removeRange leaves
	 * tableTree untouched. An entry exactly at start that is applicable to tableProperties acts as
	 * the anchor, and baseDepth is then measured one position earlier.
	 */
	private TableIndentAdjuster adjustTables(PositionIndex tree, int start,
			int length) {
		int depth = tableDepthAt(start);
		PositionIterator runs = tree.iteratorAt(start);
		TableNode currentAnchor;
		int baseDepth;

		if (runs.hasNext() && runs.nextPosition() == start
				&& (currentAnchor = (TableNode) runs.next())
						.isApplicable(PropertyKeys.tableProperties)) {
			if (start <= 0) {
				baseDepth = 0;
			} else {
				baseDepth = tableDepthAt(start - 1);
			}
			if (baseDepth > depth) {
				return null;
			}
		} else {
			baseDepth = depth;
			currentAnchor = null;
		}

		// Table nodes are keyed one past their text position, so the scanned window is (start,
		// start + length].
		int iterStart = start + 1;
		int iterLimit = iterStart + length;
		TableNode node = null;
		TableIndentAdjuster result = null;

		while (runs.hasNext()) {
			int offset = runs.nextPosition();
			if (offset >= iterLimit) {
				break;
			}

			// Nodes without tableProperties must either keep the depth above baseDepth or raise it
			// through their effective count. Nodes with tableProperties lower the depth by one,
			// and it may not drop below baseDepth (plus one when an anchor exists).
			node = (TableNode) runs.next();
			if (!node.isPresent(PropertyKeys.tableProperties)) {
				if (!node.isApplicable(PropertyKeys.tableProperties)) {
					if (depth <= baseDepth) {
						return null;
					}
				} else {
					int count = node.getEffectiveCount();
					if (count <= depth) {
						return null;
					}
					depth = count;
				}
			} else {
				depth--;
				if (depth < (currentAnchor != null ? 1 : 0) + baseDepth) {
					return null;
				}
			}

			if (result == null) {
				result = new TableIndentAdjuster(iterStart, length);
			}
			result.addItem(node, offset);
		}

		if (node != null && !node.isPresent(PropertyKeys.tableProperties)) {
			return null;
		}

		tree.removeRange(iterStart, iterLimit);

		if (currentAnchor == null) {
			if (depth != baseDepth) {
				return null;
			}
		} else {
			if (depth <= baseDepth) {
				return null;
			}
			// When the depth left after the range is below the anchor's effective count, the
			// difference is stored as the adjuster's indent and the anchor's count is set to that
			// depth.
			int anchorCount = currentAnchor.getEffectiveCount();
			if (depth >= anchorCount) {
				if (depth != anchorCount) {
					return null;
				}
			} else {
				if (result == null) {
					result = new TableIndentAdjuster(iterStart, length);
				}
				result.setIndent(anchorCount - depth);
				currentAnchor.setRefCount(depth);
			}
		}

		return result;
	}

	/**
	 * Creates a CellPropertyChange that puts a fresh default property set under tableProperties at
	 * offset. It is applied before dispatch, and an 8-byte record is written only when sendCommand
	 * is true.
	 */
	private void applyTableProperties(int offset, boolean sendCommand) {
		CellPropertyChange action = new CellPropertyChange(this, offset,
				new ParagraphProperties2(), PropertyKeys.tableProperties);
		action.apply();
		dispatchChange(action);
		if (sendCommand) {

			sendIntPair(CMD_TABLE_FLAG, offset);
		}
	}

	/**
	 * Same pattern as applyTableProperties, using a ParaProps set under cellProperties.
	 */
	private void applyCellProperties(int paraPosition, boolean sendCommand) {
		CellPropertyChange action = new CellPropertyChange(this, paraPosition,
				new ParaProps(), PropertyKeys.cellProperties);
		action.apply();
		dispatchChange(action);
		if (sendCommand) {
			sendIntPair(CMD_CELL_PROPS, paraPosition);
		}
	}

	/**
	 * Same pattern again, using a DefaultProperties2 set under tableRowProperties.
	 */
	private void applyRowProperties(int paraPosition, boolean sendCommand) {
		CellPropertyChange action = new CellPropertyChange(this, paraPosition,
				new DefaultProperties2(), PropertyKeys.tableRowProperties);
		action.apply();
		dispatchChange(action);
		if (sendCommand) {
			sendIntPair(CMD_ROW_FLAG, paraPosition);
		}
	}

	/**
	 * Replays one journaled command record of the given length.
	 */
	void replay(byte[] commandBuffer, int length) {
		// Reads the code at byte 0. Each case checks the record length it expects and throws "bad
		// command" when it differs. Cases that call methods with a false sendCommand write
		// nothing. The public editing methods reached from the other cases write their own record,
		// as they do for a live edit.
		int command = ByteUtil.readFirstInt(commandBuffer);
		int value;

		switch (command) {
		case 0:
			return;

		case 1:
		case 14:
		case 21: {
			int start = ByteUtil.readIntAtOffset(commandBuffer, 4);
			int count = ByteUtil.readIntAtOffset(commandBuffer, 8);
			// Three ints of 4 bytes each, so a valid record here is exactly 12 bytes.
			if (12 != length) {
				throw new RuntimeException("bad command");
			}
			if (command != 20) {
				if (command != 13) {
					deleteRange(start, count);
					return;
				}
				replaceRange(start, count);
				return;
			}
			clearListStyle(start, count);
			return;
		}

		case 2:
		case 13: {
			int offset = ByteUtil.readIntAtOffset(commandBuffer, 4);
			value = ByteUtil.readIntAtOffset(commandBuffer, 8);
			StringBuilder insertText = new StringBuilder(value);
			int index = 12;
			for (int i = 0; i < value; i++) {
				insertText.append((char) ByteUtil.readShortAt(commandBuffer, index));
				index += 2;
			}
			// The character count fixes the size: 3 chars need 12 + 6 = 18 bytes.
			if (index != length) {
				throw new RuntimeException("bad command");
			}

			if (command != 12) {
				insertText(offset, insertText, false);
				break;
			}
			applyTextInsert(offset, insertText);
			break;
		}

		case 3:
			// Sets the offset for the shared tail below the switch, which reads a position at byte
			// 4, expects an 8-byte record and replays incrementReference without writing a new
			// record.
			value = 4;
			break;

		case 4: {
			int offset = ByteUtil.readIntAtOffset(commandBuffer, 4);
			if (8 != length) {
				throw new RuntimeException("bad command");
			}
			applyTableProperties(offset, false);
			return;
		}

		case 5: {
			int offset = ByteUtil.readIntAtOffset(commandBuffer, 4);
			if (8 != length) {
				throw new RuntimeException("bad command");
			}
			applyRowProperties(offset, false);
			return;
		}

		case 6: {
			int offset = ByteUtil.readIntAtOffset(commandBuffer, 4);
			if (8 != length) {
				throw new RuntimeException("bad command");
			}
			applyCellProperties(offset, false);
			return;
		}

		case 7:
			applyParagraphProperties(ByteUtil.readIntAtOffset(commandBuffer, 4),
					(PropertySet) deserialize(commandBuffer, 8, length - 8), false);
			return;

		case 8: {
			int offset = ByteUtil.readIntAtOffset(commandBuffer, 4);
			// This record carries an end position rather than a length, so the length is found by
			// subtracting: start 5 and end 9 give length 4.
			applyCharacter(offset, ByteUtil.readIntAtOffset(commandBuffer, 8) - offset,
					(PropertySet) deserialize(commandBuffer, 12, length - 12));
			return;
		}

		case 9:
			setStyleRange(ByteUtil.readIntAtOffset(commandBuffer, 4),
					ByteUtil.readIntAtOffset(commandBuffer, 8),
					(PropertySet) deserialize(commandBuffer, 12, length - 12));
			return;

		case 10:
		case 11:
		case 12: {
			int offset = ByteUtil.readIntAtOffset(commandBuffer, 4);
			int count = ByteUtil.readIntAtOffset(commandBuffer, 8);
			PropertySet attributes = (PropertySet) deserialize(commandBuffer,
					12, length - 12);

			if (command != 9) {
				if (command != 10) {
					if (command != 11) {
						throw new RuntimeException("bad command");
					}
					applyStyleRange(offset, count, attributes);
					return;
				}
				applyNamedRange(offset, count, attributes);
				return;
			}
			applyParagraphRange(offset, count, attributes);
			return;
		}

		case 15: {
			int offset = ByteUtil.readIntAtOffset(commandBuffer, 4);
			int count = ByteUtil.readIntAtOffset(commandBuffer, 8);
			int param = ByteUtil.readIntAtOffset(commandBuffer, 12);
			if (16 != length) {
				throw new RuntimeException("bad command");
			}
			applyLevel(offset, count, param);
			return;
		}

		case 16:
			addNamedStyle(findNamedStyle((String) deserialize(commandBuffer, 4,
					length - 4)));
			return;

		case 17:
			recordSerial((Serializable) deserialize(commandBuffer, 4, length - 4));
			return;

		case 18:
			recordSerialC((Serializable) deserialize(commandBuffer, 4, length - 4));
			return;

		case 19:
			applySectionProperties(ByteUtil.readIntAtOffset(commandBuffer, 4),
					(PropertySet) deserialize(commandBuffer, 8, length - 8), false);
			return;

		case 20: {
			int start = ByteUtil.readIntAtOffset(commandBuffer, 4);
			int count = ByteUtil.readIntAtOffset(commandBuffer, 8);
			int delta = ByteUtil.readIntAtOffset(commandBuffer, 12);
			if (16 != length) {
				throw new RuntimeException("bad command");
			}
			this.adjustListLevel(start, count, delta);
			return;
		}

		case 22:
			setListLevel(ByteUtil.readIntAtOffset(commandBuffer, 4),
					(PropertySet) deserialize(commandBuffer, 8, length - 8));
			return;

		case 23: {
			importImage((ImageSource) deserialize(commandBuffer, 4, length - 4));
			return;
		}

		default: {
			// Unknown codes read their two header ints and are otherwise ignored, with no error.
			ByteUtil.readIntAtOffset(commandBuffer, 4);
			ByteUtil.readIntAtOffset(commandBuffer, 8);
			return;
		}
		}

		// position of the reference record is read at the offset left by the case above
		int rowStart = ByteUtil.readIntAtOffset(commandBuffer, value);
		if (value + 4 != length) {
			throw new RuntimeException("bad command");
		}
		incrementReference(rowStart, false);
	}

	@Override
	public int startOf(int start, PropertyKeys type) {
		return treeFor(type).previousIndexOf(start) + 1;
	}

	/**
	 * Walks table nodes backwards from position start + 1. It returns the position of the first
	 * node applicable to type whose effective count equals depth. Otherwise it keeps the position
	 * of the farthest-back node with a larger count. The walk stops at a cellProperties node whose
	 * baseValue is below depth once a candidate exists. The result is -1 when nothing qualifies.
	 */
	@Override
	public int findTableBoundary(int start, int depth, PropertyKeys type) {
		PositionIterator runs = tableTree.iteratorAt(start + 1);
		int result = -1;

		while (runs.hasPrevious()) {
			TableNode node = (TableNode) runs.previous();

			if (node.isApplicable(type)) {
				int indent = node.getEffectiveCount();
				if (indent == depth) {
					return runs.nextPosition();
				}
				if (indent > depth) {
					result = runs.nextPosition();
				}
			}
			if (node.isPresent(PropertyKeys.cellProperties)) {
				if (node.baseValue < depth && result > 0) {
					break;
				}
			}
		}

		return result;
	}

	@Override
	public int nextStyleStart(int start) {
		return paragraphStyles.nextStart(start);
	}

	@Override
	public Object getParagraphStyles() {
		return paragraphStyles;
	}

	/**
	 * Returns the first named-style run whose string under key 400 equals name exactly, compared
	 * with String.equals.
	 */
	@Override
	public IntervalMap.Run findNamedStyle(final String name) {
		return namedStyles.findFirst(new IntervalMap.Predicate() {

			@Override
			public boolean matches(Object value) {
				PropertySet attrs = (PropertySet) value;
				return attrs.getString(400, "").equals(name);
			}
		});
	}

	@Override
	public Collection getNamedStyles() {
		return namedStyles.collectRuns();
	}

	@Override
	public ItemIterator namedStyleIterator() {
		return namedStyles.rangeAll();
	}

	@Override
	public RunIterator paragraphStyleRuns(int start) {
		return paragraphStyles.iterateAt(start);
	}

	@Override
	public Object getTableStyles() {
		return tableStyles;
	}

	@Override
	public ItemIterator paragraphStyleIterator() {
		return paragraphStyles.rangeAll();
	}

	@Override
	public RunIterator tableStyleRuns(int start) {
		return tableStyles.iterateAt(start);
	}

	@Override
	public ItemIterator tableStyleIterator() {
		return tableStyles.rangeAll();
	}

	/**
	 * Version of the owning journal. It stamps new IndexedPropertyList entries and each run.add,
	 * and applyRecord uses it as well.
	 */
	protected int getVersion() {
		return documentRef.get().version;
	}

	@Override
	public IntervalMap.Run findTableStyle(
			PropertySet searchValue, int start) {
		return tableStyles.getRun(searchValue, start);
	}

	@Override
	public ItemIterator tableStyleRange(int start, int length) {
		return tableStyles.rangeOf(start, length);
	}

	@Override
	public void fillTableStyleBounds(PropertySet searchValue,
			int position, TextRange bounds) {
		tableStyles.fillRunBounds(searchValue, position, bounds);
	}

	public int getId() {
		return id;
	}

	/**
	 * Scans table nodes forward from start + 1 for ones where type is present. A node whose
	 * baseValue equals indent supplies its properties, and one with a lower baseValue ends the
	 * search. After that, each of the three table property types falls back to its default
	 * instance, and any other type throws.
	 */
	@Override
	public PropertySet inheritedProperties(int start, int indent,
			PropertyKeys type) {
		PositionIterator runs = tableTree.iteratorAt(start + 1);
		PropertySet result;

		while (runs.hasNext()) {
			TableNode node = (TableNode) runs.next();
			if (node.isPresent(type)) {
				if (node.baseValue == indent) {
					return node.getProperties(type);
				}

				if (node.baseValue < indent) {
					break;
				}
			}
		}

		int typeValue = type.getValue();

		if (typeValue == PropertyKeys.cellProperties.getValue()) {
			result = ParaProps.INSTANCE;
		} else if (typeValue == PropertyKeys.tableRowProperties.getValue()) {
			result = DefaultProperties2.INSTANCE;
		} else if (typeValue == PropertyKeys.tableProperties.getValue()) {
			result = ParagraphProperties2.INSTANCE;
		} else {
			throw new IllegalArgumentException(
					"Position is not in table.");
		}

		return result;
	}

	/**
	 * Created on first use. It is transient, so it is rebuilt lazily after deserialization too.
	 */
	public RevisionRecorder getNavigator() {
		if (navigator == null) {
			navigator = new RevisionRecorder(this);
		}
		return navigator;
	}

	@Override
	public int countRuns(int start, int length, PropertyKeys type) {
		PositionIndex arrayed = treeFor(type);
		return arrayed.countRange(start, length);
	}

	/**
	 * A missing entry yields the shared emptyProperties, so callers never receive null.
	 */
	@Override
	public PropertySet propertyAt(int position, PropertyKeys type) {
		PropertySet result = (IndexedPropertyList) treeFor(type).getObject(
				position);
		if (result == null) {
			result = emptyProperties;
		}
		return result;
	}

	protected PositionIndex getSpanTree() {
		return spanTree;
	}

	/**
	 * Looks only at the nearest table node at or before position + 1. A node applicable to
	 * cellProperties gives its effective count. A node with tableProperties present gives
	 * baseValue - 1, so baseValue 2 means depth 1. Any other case gives 0.
	 */
	@Override
	public int tableDepthAt(int position) {
		PositionIterator runs = tableTree.iteratorAt(position + 1);
		boolean hasPrevious = runs.hasPrevious();
		int depth = 0;
		if (hasPrevious) {
			TableNode node = (TableNode) runs.previous();
			if (!node.isApplicable(PropertyKeys.cellProperties)) {
				if (node.isPresent(PropertyKeys.tableProperties)) {
					depth = node.baseValue - 1;
				}
			} else {
				depth = node.getEffectiveCount();
			}
		}
		return depth;
	}

	protected PositionIndex getTableTree() {
		return tableTree;
	}

	@Override
	public CharSequence textBetween(int start, int end) {
		return textStore.subSequence2(start, end);
	}

	@Override
	public int length2() {
		return textStore.length2();
	}

	/**
	 * Matches by identity and supports only span, paragraph and section properties. Table types
	 * throw here and go through tableTree instead.
	 */
	private PositionIndex treeFor(PropertyKeys type) {
		PositionIndex arrayed;
		if (type == PropertyKeys.spanProperties) {
			arrayed = spanTree;
		} else if (type == PropertyKeys.paragraphProperties) {
			arrayed = paragraphTree;
		} else if (type == PropertyKeys.sectionProperties) {
			arrayed = sectionTree;
		} else {
			throw new IllegalArgumentException("No tree for this element type.");
		}
		return arrayed;
	}

	public WordJournal getDocument() {
		return documentRef.get();
	}

	@Override
	public boolean hasNamedStyles() {
		return !namedStyles.isEmpty();
	}

	@Override
	public int paragraphStyleLength(int start) {
		return paragraphStyles.lengthAt(start);
	}

	/**
	 * When no entry follows, the run extends to the end of the text. With text length 20 and start
	 * 15, the result is 5.
	 */
	@Override
	public int nextRunLength(int start, PropertyKeys type) {
		int runEnd = treeFor(type).nextIndexOf(start);
		return runEnd < 0 ? textStore.length2() - start : runEnd - start + 1;
	}

	/**
	 * Returns the distance from start to the first later table node that has type present with a
	 * baseValue of at most indent. Without one, the run reaches the end of the text.
	 */
	@Override
	public int runEnd(int start, int indent, PropertyKeys type) {
		PositionIterator runs = tableTree.iteratorAt(start + 1);
		while (runs.hasNext()) {
			int next = runs.nextPosition();
			TableNode node = (TableNode) runs.next();
			if (node.isPresent(type)) {
				if (node.baseValue <= indent) {
					return next - start;
				}
			}
		}

		return textStore.length2() - start;
	}

	@Override
	public int tableStyleLength(int position) {
		// A result of -1 from lengthAt means no run covers the position, and this is turned into
		// the remaining text length.
		int result = tableStyles.lengthAt(position);
		if (result == -1) {
			result = length2() - position;
		}
		return result;
	}

	/**
	 * Returns without effect for an empty range, for one past the text, or when no paragraph
	 * covers its end. Only paragraphs with a list id of 0 or more whose clamped level actually
	 * changes receive a LIST_LEVEL entry and join the RunIndex. Level 7 with delta 3 becomes 8,
	 * and level 1 with delta -4 becomes 0. A 16-byte record holds start, length and delta.
	 */
	@Override
	public void adjustListLevel(int start, int length, int delta) {

		if (length <= 0 || start + length > this.length2()) {
			return;
		}

		int finalParagraph = paragraphTree.nextIndexOf(start + length - 1);
		if (finalParagraph == -1) {
			return;
		}

		int version = getVersion();
		int initialParagraph = paragraphTree.previousIndexOf(start) + 1;
		RunIndex result = new RunIndex(this, initialParagraph,
				finalParagraph - initialParagraph + 1);
		PositionIterator paras = paragraphTree.iteratorAt(start);
		ParagraphProperties props = new ParagraphProperties();
		int position;
		do {
			// Running out of entries before finalParagraph returns early. Entries already given
			// run.add keep them, but no action is dispatched and no record is written.
			if (!paras.hasNext()) {
				return;
			}
			position = paras.nextPosition();
			IndexedPropertyList run = (IndexedPropertyList) paras.next();
			props.ensureLoaded(getDocument(), this, position);
			if (props.getListIdDirect() >= 0) {
				// list levels are kept within 0..8
				int newLevel = props.getListLevelDirect() + delta;
				if (newLevel >= 0) {
					if (newLevel > 8) {
						newLevel = 8;
					}
				} else {
					newLevel = 0;
				}
				if (newLevel != props.getListLevelDirect()) {
					DefaultDocumentProperties levelChange = new DefaultDocumentProperties();
					levelChange.putProperty(DefaultDocumentProperties.LIST_LEVEL, IntProperty.of(newLevel));
					run.add(levelChange, version);
					result.addRun(run);
				}
			}
		} while (position < finalParagraph);

		result.redo();
		dispatchChange(result);
		sendIntQuad(CMD_SERIAL_E, start, length, delta);
	}

	/**
	 * Uses the same range checks and paragraph walk as adjustListLevel. Every paragraph with a
	 * list id of 0 or more gets one shared property set that sets LIST_ID to -1 and marks
	 * LIST_LEVEL as UNSET. The RunIndex is applied through redo before dispatch.
	 */
	@Override
	public void clearListStyle(int start, int length) {

		if (length <= 0 || start + length > this.length2()) {
			return;
		}

		int finalParagraph = paragraphTree.nextIndexOf(start + length - 1);
		if (finalParagraph == -1) {
			return;
		}

		int version = getVersion();
		int initialParagraph = paragraphTree.previousIndexOf(start) + 1;
		int changeLength = finalParagraph - initialParagraph + 1;
		RunIndex result = new RunIndex(this, initialParagraph, changeLength);
		PositionIterator paras = paragraphTree.iteratorAt(start);
		ParagraphProperties props = new ParagraphProperties();
		DefaultDocumentProperties removed = new DefaultDocumentProperties();
		removed.putProperty(DefaultDocumentProperties.LIST_ID, IntProperty.of(-1));
		removed.putProperty(DefaultDocumentProperties.LIST_LEVEL, PropertyValue.UNSET);
		int position;
		do {
			if (!paras.hasNext()) {
				return;
			}
			position = paras.nextPosition();
			IndexedPropertyList run = (IndexedPropertyList) paras.next();
			props.ensureLoaded(getDocument(), this, position);
			if (props.getListIdDirect() >= 0) {
				run.add(removed, version);
				result.addRun(run);
			}
		} while (position < finalParagraph);

		result.redo();
		dispatchChange(result);
		sendIntTriple(CMD_ARRAY_OP, start, length);
	}

	@Override
	public void replaceRange(int start, int length) {
		// The RangeUpdate class is looked up by name so that currentTxn.find can locate a pending
		// instance of it.
		Class action = null;

		try {
			action = Class.forName("com.lanrobex.office.word.history.RangeUpdate");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		RangeUpdate change = null;
		change = (RangeUpdate) documentRef.get().currentTxn
				.find(action);
		// This merges into the transaction's pending RangeUpdate only when the range ends where that
		// change starts and that change holds no table capture; otherwise it is an ordinary delete.
		// With a pending start of 10, replacing 7 with length 3 merges and moves the start to 7.
		if (change == null || start + length != change.start
				|| change.sectionUndo != null) {

			deleteRange(start, length);
			return;
		}

		// Passing the earlier baseState lets the text store fold this deletion into the capture
		// the pending change already holds.
		change.baseState = textStore.delete(start, length,
				change.baseState);
		change.charUndo = adjustSpans(spanTree, start, length, change);
		// oldCount becomes the number of paragraph entries captured by this step alone. Only then
		// do listeners hear that the joined paragraph changed.
		int oldCount = 0;
		if (change.piecesUndo != null) {
			oldCount = change.piecesUndo.items.size();
		}
		change.piecesUndo = adjustParagraphs(paragraphTree, start, length,
				change);
		if (change.piecesUndo != null) {
			oldCount = change.piecesUndo.items.size() - oldCount;
		}
		change.paraUndo = adjustSections(sectionTree, start, length,
				change);
		change.sectionUndo = adjustTables(tableTree, start, length);
		// RangeUpdate skips the plain table shift when a capture exists, so it covers the whole
		// merged range.
		if (change.sectionUndo != null) {
			change.sectionUndo.setRange(start + 1, change.length + length);
		}

		// The merged change now starts at the new start and covers both pieces: pending start 10
		// with length 4, plus a replacement of 7 with length 3, gives start 7 and length 7. No new
		// dispatch occurs, since the action is already in the transaction.
		change.start = start;
		change.length += length;
		change.deleteChanges = paragraphStyles.captureRange(start,
				length, change.deleteChanges);
		change.insertChanges = namedStyles.captureRange(start, length,
				change.insertChanges);
		change.tableChanges = tableStyles.captureRange(start, length,
				change.tableChanges);
		notifyRangeUpdated(start, length);
		if (oldCount > 0) {
			int next = paragraphTree.nextIndexOf(start);
			notifyRangeChanged(start, next - start + 1);
		}

		sendIntTriple(CMD_INSERT_STRING_RANGE, start, length);

	}

	@Override
	public void applyTextInsert(int start, CharSequence data) {
		WordJournal document = documentRef.get();
		Class formatAction = null;
		Class action = null;

		try {
			action = Class.forName("com.lanrobex.office.word.history.TextEdit");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		TextEdit textAction = (TextEdit) document.currentTxn
				.find(action);
		// This only extends a pending TextEdit in the current transaction. With none, nothing is
		// inserted.
		if (textAction == null) {
			return;
		}

		// The pending edit's length grows by the inserted chars, and passing its inner state lets
		// the text store extend the same insertion.
		int length = data.length();
		textAction.length += length;
		textAction.inner = textStore
				.insert(start, data, textAction.inner);

		// Paragraph and section entries shift from start. Span entries shift from start - 1, one
		// position earlier. Table entries shift from start + 1, which matches the one-past keys
		// those nodes use.
		paragraphTree.shiftValues(start, length);
		sectionTree.shiftValues(start, length);

		spanTree.shiftValues(start - 1, length);

		tableTree.shiftValues(start + 1, length);
		paragraphStyles.insertGap(start, length);
		namedStyles.insertGap(start, length);
		tableStyles.insertGap(start, length);
		notifyAttributeChanged(start, length);
		sendText(CMD_INSERT_RANGE, start, data);

		try {
			formatAction = Class
					.forName("com.lanrobex.office.word.history.ParagraphRangeFormatAction");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		ParagraphRangeFormatAction paragraphAction = (ParagraphRangeFormatAction) document.currentTxn
				.find(formatAction);
		// A pending ParagraphRangeFormatAction in the same transaction also grows by the inserted length.
		if (paragraphAction != null) {
			paragraphAction.endIndex += length;
		}

	}

	@Override
	public void insertTextAt(int position, CharSequence data) {
		insertText(position, data, true);
	}

	/**
	 * Applies two changes in order. First, character key 0 is set to the style sheet's hyperlink
	 * style id. Second, a tableStyles run holds the hyperlink field code under key 700. Each step
	 * writes its own journal record.
	 */
	@Override
	public void insertHyperlink(int position, int length, String addressPath) {
		DefaultValues attrInfo = new DefaultValues();
		attrInfo.putProperty(700, new StringValue(HyperlinkField.toFieldCode(addressPath)));
		DefaultValues charAttrs = new DefaultValues();
		charAttrs.putProperty(0,
				IntProperty.of(documentRef.get().getStyleSheet().getHyperlinkStyleId()));
		applyCharacter(position, length, charAttrs);
		applyStyleRange(position, length, attrInfo);
	}

	/**
	 * The record is written before the journal adds the entry, and the returned value comes from
	 * addEntry.
	 */
	@Override
	public int importImage(ImageSource imageSrc) {
		sendIntAndObject(CMD_SET_DOC_ATTR, imageSrc);
		return getDocument().addEntry(imageSrc);

	}

	/**
	 * The TextEdit receives newSpan, which isNewSpanStart computes before any change. Follow-up
	 * span adjustments are applied with sendCommand false, so the journal holds only the text
	 * record, and replaying it through this method computes them again. When interactive is false,
	 * even that record is skipped.
	 */
	public void insertText(int start, CharSequence data,
			boolean interactive) {

		boolean newSpan = isNewSpanStart(start);
		TextEdit action = new TextEdit();
		action.startEdit(start, data, newSpan, this);
		dispatchChange(action);
		PropertySet span = propertyAt(start, PropertyKeys.spanProperties);
		// The span at start is checked for key 121 first and for the boolean key 126 second, and
		// at most one of them is marked over the inserted text.
		if (span.getInt(121, -1) == -1) {
			if (span.getBoolean(126, false)) {
				SingleProperty adjustment = new SingleProperty(
						126, FlagMarkerProperty.INSTANCE);
				applyCharacterProperties(start, data.length(), adjustment, false);
			}
		} else {
			SingleProperty adjustment = new SingleProperty(121,
					FlagMarkerProperty.INSTANCE);
			applyCharacterProperties(start, data.length(), adjustment, false);
		}

		// The neighbour checked is the char after the insert when the text joins the existing
		// span, and the char before start when it begins a new one.
		if (span.getInt(0, -1) == getDocument().getStyleSheet()
				.getHyperlinkStyleId()
				&& hasListStyle(!newSpan ? data.length() + start : start - 1)
				&& !hasListStyle(start)) {
			SingleProperty adjustment = new SingleProperty(0,
					FlagMarkerProperty.INSTANCE);
			applyCharacterProperties(start, data.length(), adjustment, false);
		}

		if (interactive) {
			sendText(CMD_INSERT_TEXT, start, data);
		}
	}

	/**
	 * Returns without effect when end or listId is 0 or less. Otherwise the ParagraphInserter is
	 * applied before dispatch, and a 16-byte record holds start, end and listId.
	 */
	@Override
	public void applyLevel(int start, int end, int listId) {

		if (end <= 0 || listId <= 0) {
			return;
		}

		ParagraphInserter change = new ParagraphInserter(this, start, end,
			listId);
		change.apply();

		dispatchChange(change);
		sendIntQuad(CMD_CLEAR_STYLE, start, end, listId);
	}

	private boolean hasTableStyle(int position) {
		return tableStyles.coversPosition(position);
	}

	@Override
	public boolean hasParagraphStyleAt(int position) {
		return paragraphStyles.hasContent(position);
	}

	/**
	 * True when any tableStyles run at position has a string under key 700 that starts with
	 * FieldNames.hyperlinkField once leading and trailing blanks are trimmed.
	 */
	private boolean hasListStyle(int position) {
		RunIterator styles = tableStyles.iterateAt(position);
		while (styles.hasNext()) {
			PropertySet run = (PropertySet) styles.next();
			String value = run.getString(700, "");
			if (value.trim().startsWith(FieldNames.hyperlinkField)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The listener list is iterated directly, so a listener must not add or remove listeners
	 * inside these callbacks, or the ArrayList iterator throws ConcurrentModificationException.
	 */
	void notifyRangeChanged(int start, int length) {
		for (TextChangeListener l : listeners) {
			l.onRangeChanged(start, length);
		}
	}

	void notifyPrepare() {
		for (TextChangeListener l : listeners) {
			l.onPrepare();
		}
	}

	void notifyRangeUpdated(int start, int length) {
		for (TextChangeListener l : listeners) {
			l.onRangeUpdated(start, length);
		}
	}

	void notifyAttributeChanged(int start, int length) {
		for (TextChangeListener l : listeners) {
			l.onAttributeChanged(start, length);
		}
	}

	/**
	 * The TextInsertUndo captures the insert and is dispatched, and then the journal is marked for
	 * rollback. The captured value from captureInsert is returned unchanged.
	 */
	@Override
	public int recordInsert(WordJournal document, int length) {
		TextInsertUndo action = new TextInsertUndo();
		int result = action.captureInsert(document, this, length);
		dispatchChange(action);
		getDocument().markRollback();
		return result;
	}

	@Override
	public void onRetrieved(Object target) {
		applyRecord((IndexedPropertyList) target);
	}

	/**
	 * Updates the record's top index to the current journal version. Retrieved tree items reach
	 * this through onRetrieved.
	 */
	public void applyRecord(IndexedPropertyList record) {
		record.updateTopIndex(getVersion());
	}

	/**
	 * Identical to recordSerial apart from the command code written.
	 */
	@Override
	public void recordSerialC(Serializable value) {
		SerializableEdit edit = new SerializableEdit();
		edit.owner = this;
		edit.payload = value;
		dispatchChange(edit);
		sendIntAndObject(CMD_SERIAL_C, value);
	}

	@Override
	public void recordSerial(Serializable value) {
		SerializableEdit edit = new SerializableEdit();
		edit.owner = this;
		edit.payload = value;
		dispatchChange(edit);
		sendIntAndObject(CMD_NAME_STYLE, value);
	}

	/**
	 * Rebuilds the transient buffers and listener list. documentRef stays null until attach runs,
	 * and navigator is rebuilt by getNavigator.
	 */
	private void readObject(ObjectInputStream oin) throws IOException,
			ClassNotFoundException {
		oin.defaultReadObject();

		this.commandBuffer = new byte[BUFFER_SIZE];
		this.commandStream = new ByteArrayOutputStream();
		this.listeners = new ArrayList<TextChangeListener>();
	}

	/**
	 * Only the string under key 400 is journaled, not the run or its range.
	 */
	@Override
	public void addNamedStyle(IntervalMap.Run run) {
		dispatchChange(namedStyles.toSpan(run, null));
		PropertySet attributes = (PropertySet) run.value;
		sendIntAndObject(CMD_SET_ATTR, attributes.getString(400, ""));
	}

	/**
	 * Finds the run's index among the runs at run.start by reference equality; for the third run
	 * it is 2. The record holding start and index is written before the removal is dispatched.
	 * When no run matches, nothing happens.
	 */
	@Override
	public void removeTableStyle(IntervalMap.Run run) {
		int styleId = 0;
		RunIterator styles = tableStyles.iterateAt(run.start);
		while (styles.hasNext()) {
			if (styles.next() == run.getValue()) {
				sendIntTriple(CMD_REMOVE_STYLE, run.start, styleId);
				dispatchTableStyle(run);
				return;
			}
			++styleId;
		}
	}

	private void dispatchTableStyle(IntervalMap.Run run) {
		dispatchChange(tableStyles.toSpan(run, this));
	}

	@Override
	public void applyCharacter(int start, int length, PropertySet props) {
		applyCharacterProperties(start, length, props, true);
	}

	/**
	 * The record carries start and end, not start and length.
	 */
	private void applyCharacterProperties(int start, int length,
			PropertySet props, boolean sendCommand) {
		int end = start + length;

		ParagraphRangeFormatAction action = new ParagraphRangeFormatAction(this, start, end, props);
		action.apply();

		dispatchChange(action);
		if (sendCommand) {
			sendIntsAndObject(CMD_APPLY_SPAN, start, end, props);
		}
	}

	/**
	 * 将段落属性保存在IndexedPropertyList中，并返回
	 * @param position 段落开始标志位
	 * @param properties 段落属性
	 * @return 段落属性记录
	 */
	IndexedPropertyList newParagraphEntry(int position,
			PropertySet properties) {
		IndexedPropertyList result = new IndexedPropertyList(properties,
				getVersion());
		paragraphTree.put(result, position);
		return result;
	}

	/**
	 * The RunIndex range starts one position before the first paragraph when that is above 0. It
	 * ends one past the last paragraph unless that paragraph ends on the final char. Example with
	 * paragraphs ending at 4, 9 and 14, text length 20, start 6 and length 3: final is 9, initial
	 * is 5 and then 4, and the length is 6 plus 1, which is 7. Every paragraph entry from start
	 * through final receives the properties.
	 */
	@Override
	public void setStyleRange(int start, int length,
			PropertySet props) {

		if (length <= 0 || start + length > this.length2()) {
			return;
		}

		int finalParagraph = paragraphTree.nextIndexOf(start + length - 1);
		if (finalParagraph == -1) {
			return;
		}

		int version = getVersion();
		int initialParagraph = paragraphTree.previousIndexOf(start) + 1;
		if (initialParagraph > 0) {
			--initialParagraph;
		}
		int changeLength = finalParagraph - initialParagraph + 1;
		if (finalParagraph < textStore.length2() - 1) {
			changeLength++;
		}
		RunIndex action = new RunIndex(this, initialParagraph, changeLength);
		PositionIterator paras = paragraphTree.iteratorAt(start);
		int position;
		do {
			if (!paras.hasNext()) {
				return;
			}
			position = paras.nextPosition();
			IndexedPropertyList run = (IndexedPropertyList) paras.next();
			run.add(props, version);
			action.addRun(run);
		} while (position < finalParagraph);

		action.redo();
		dispatchChange(action);
		sendIntsAndObject(CMD_APPLY_RANGE, start, length, props);
	}

	/**
	 * 将节属性保存在IndexedPropertyList中，并返回
	 * @param position 节开始标志位
	 * @param properties 节属性
	 * @return 节属性记录
	 */
	IndexedPropertyList newSectionEntry(int position, PropertySet properties) {
		IndexedPropertyList result = new IndexedPropertyList(properties,
				getVersion());
		sectionTree.put(result, position);
		return result;
	}

	@Override
	public void setObserver(Scrollable observer) {
		this.observer = observer;
	}

	/**
	 * Reconnects a deserialized story: a fresh weak reference, registration with the journal, and
	 * a reload of the text storage under the same "txt" + id name. textStore must be a TextTree.
	 */
	void attach(WordJournal document) throws IOException {
		documentRef = new WeakReference<WordJournal>(document);
		document.register(this);
		TextTree tree = (TextTree) textStore;
		tree.reload(document.storage, "txt" + id, true);
	}

	/**
	 * Position 0 is never a new span start. Otherwise it is one only when the previous char's span
	 * has key 126 false and key 121 unset (-1) and no tableStyles run covers the position.
	 */
	@Override
	public boolean isNewSpanStart(int position) {
		boolean result = false;
		if (position > 0) {
			PropertySet attrs = propertyAt(position - 1,
					PropertyKeys.spanProperties);
			if (!attrs.getBoolean(126, false)
					&& attrs.getInt(121, -1) == -1) {
				result = !hasTableStyle(position);
			}
		}
		return result;
	}

	/**
	 * The counter is incremented before dispatch. Replay passes false, so only a live call writes
	 * the 8-byte record.
	 */
	private void incrementReference(int rowStart,
			boolean sendCommand) {
		ReferenceCounter reference = new ReferenceCounter(this, rowStart);
		reference.increment();
		dispatchChange(reference);
		if (sendCommand) {
			sendIntPair(CMD_INSERT_STRING, rowStart);
		}

	}

	@Override
	public void notifyReset() {
		for (TextChangeListener l : listeners) {
			l.onReset();
		}

	}

	/**
	 * Accepts the requested length and does nothing with it.
	 */
	@Override
	public void reserve(int length) {
	}
}
