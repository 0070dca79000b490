/*
 * Holds list definitions in two shapes: abstract lists keyed by list id and concrete lists kept in
 * a 1-based order. The stream constructor reads both from their table offsets; writeProperties
 * then turns them into NumberingDefinition records for a ConversionSink, and updateReferences
 * afterwards patches level references with the sink's indices. The Document constructor instead
 * sorts a document's list property sets into the two shapes, for the methods that write the tables
 * to a CompoundOutputStream.
 */
package com.lanrobex.office.word.sprm;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.lanrobex.compound.CompoundOutputStream;
import com.lanrobex.office.word.chars.Document;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.NumberingDefinition;
import com.lanrobex.office.word.props.PropertyBuilder;
import com.lanrobex.office.word.props.PropertyHolder;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.binaryio.BinaryReader.SeekOrigin;
import com.lanrobex.office.word.binaryio.ConversionSink;
import com.lanrobex.office.word.binaryio.PoifsStream;

import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Vector;

public class ListTable {

	static class PendingReference {
		int listId;
		PropertyBuilder node;

		public PendingReference(int id, PropertyBuilder n) {
			listId = id;
			node = n;
		}
	}

	/**
	 * levelsById is filled by the stream constructor and registerList; abstractLists only by the
	 * Document constructor.
	 */
	SparseArray levelsById = new SparseArray();
	Vector lists = new Vector();
	SparseIntArray listIndexMap;
	Vector pendingReferences;
	Vector abstractLists = new Vector();
	static final boolean DEBUG = false;

	public ListTable(Document doc, SparseIntArray styleIdMap) {
		for (int i = 0; i < doc.getPropertySetCount(); i++) {
			PropertySet props = doc.getListProperties(i);
			if (props == null)
				throw new AssertionError();
			// Property 800 separates concrete lists from abstract ones; the second pass applies
			// the same test.
			if (props.getProperty(800) == null) {
				AbstractListData areader = new AbstractListData(i, props,
					  styleIdMap, doc.getStyleSheet());
				abstractLists.add(areader);
			}
		}
		listIndexMap = new SparseIntArray();
		int listIndex = 1;
		for (int i = 0; i < doc.getPropertySetCount(); i++) {
			PropertySet props = doc.getListProperties(i);
			if (props
				  .getProperty(800) != null) {
				ListData reader = new ListData(props, styleIdMap, doc.getStyleSheet());
				lists.add(reader);
				// Maps the property-set index to a 1-based position among concrete lists only,
				// e.g. concrete sets 0 and 2 become 1 and 2.
				listIndexMap.put(i, listIndex);
				listIndex += 1;
			}
		}
	}

	public ListTable(PoifsStream reader, int lstOffset,
					  int lfoOffset) throws IOException {
		pendingReferences = new Vector();
		reader.seek(SeekOrigin.begin, lstOffset);
		int abstractListCount = reader.getUnsignedShort();
		Vector readers = new Vector();
		// All headers are read before any level, because the levels follow the whole run of
		// headers in the stream.
		for (int i = 0; i < abstractListCount; i++) {
			AbstractListData areader = new AbstractListData(reader);
			levelsById.put(areader.getListId(), areader);
			readers.add(areader);
		}

		for (int i = 0; i < abstractListCount; i++) {
			AbstractListData areader = (AbstractListData) readers
					.elementAt(i);
			int lvcount = areader.getLevelCount();
			for (int j = 0; j < lvcount; j++) {
				ListLevel level = new ListLevel(reader);
				areader.setLevel(j, level);
			}
		}

		reader.seek(SeekOrigin.begin, lfoOffset);
		int listCount = reader.getInt();

		for (int i = 0; i < listCount; i++) {
			ListData rlp = new ListData(reader);
			lists.add(rlp);
		}

		for (int i = 0; i < listCount; i++) {
			ListData rlp = (ListData) lists.elementAt(i);
			int lvcount = rlp.getLevelCount();
			for (int j = 0; j < lvcount; j++) {
				// skip padding bytes, then step back onto the first real byte
				byte b = -1;
				// A byte read as -1 is 0xFF, so only 0xFF bytes are skipped.
				while (b == -1) {
					b = reader.getByte();
				}
				reader.seek(SeekOrigin.current, -1L);
				ListLevelEntry level = new ListLevelEntry(reader);
				rlp.setLevel(j, level);
			}
		}
	}

	public int registerList(AbstractListData data, ListData rlp) {
		int listId = data.getListId();
		// Takes fresh ids from nextListId until one is free, copying each onto rlp so both stay in
		// step.
		while (levelsById.get(new Integer(listId).intValue()) != null) {
			listId = data.nextListId();
			rlp.setListId(listId);
		}

		levelsById.put(new Integer(listId), data);
		lists.add(rlp);
		return listId;
	}

	public int mapListIndex(int listIndex) {
		// Gives -1 when the property-set index was not a concrete list.
		return listIndexMap.get(listIndex, -1);
	}

	public ListLevel getLevel(int listId, int level) {
		AbstractListData rk = (AbstractListData) levelsById
				.get(new Integer(listId).intValue());
		// A level at or beyond the list's level count gives null.
		if (level >= rk.getLevelCount())
			return null;
		return rk.getLevels()[level];
	}

	public AbstractListData getAbstractListById(int id) {
		return (AbstractListData) levelsById
				.get(new Integer(id).intValue());
	}

	public int getListCount() {
		return lists.size();
	}

	public ListData getListByIndex(int index) {
		// The first index is one.
		return (ListData) lists.get(index - 1);
	}

	public int findListIndexById(int listId) {
		int count = lists.size();
		int listIndex = -1;
		// Scans in order and returns the first match as a 1-based index; no match throws
		// NoSuchElementException.
		for (int i = 0; i < count; i++) {
			ListData rlp = (ListData) lists.get(i);
			if (rlp.getListId() == listId) {
				listIndex = i + 1;
				break;
			}
		}
		if (listIndex == -1) {
			throw new NoSuchElementException(
				"No list found with the specified ID");
		}
		return listIndex;
	}

	public void writeProperties(ConversionSink sink) throws IOException {

		// SparseArray visits keys in ascending order, so abstract lists are written sorted by id.
		for (int i = 0; i < levelsById.size(); i++) {
			AbstractListData rk = (AbstractListData) levelsById.valueAt(i);
			NumberingDefinition nd = new NumberingDefinition();
			if (!rk.isSimple()) {
				nd.putProperty(801, IntProperty
						.of(1));
			} else {
				nd.putProperty(801, IntProperty
						.of(0));
			}
			ListLevel[] levels = rk.getLevels();
			for (int l = 0; l < levels.length; l++) {
				PropertyBuilder props = levels[l].toSprms(sink);
				int llindex = rk.getLevelListIndex(l);
				// A level whose reference is not 0xFFF stores the raw id under 904 for now and is
				// queued, so updateReferences can replace it with the sink's index;
				// pendingReferences exists only after the stream constructor.
				if (llindex != 0xFFF) {
					pendingReferences.add(new PendingReference(llindex, props));
					props.putProperty(904, IntProperty
							.of(llindex));
				}
				nd.putProperty(NumberingDefinition.levelPropertyIds[l],
					  new PropertyHolder(props));
			}
			sink.writeAbstractList(nd, levelsById.keyAt(i));
		}

		int index = 0;
		for (ListData rlp : (Vector<ListData>) lists
			  ) {
			NumberingDefinition nd = new NumberingDefinition();
			// The list id is translated through the sink before it is stored under 800.
			nd.putProperty(800, IntProperty.of(sink
					.toListIndex(rlp.getListId())));
			ListLevelEntry[] levels = rlp.getLevels();
			for (int l = 0; l < levels.length; l++) {
				PropertyBuilder props = levels[l].toSprms(sink);
				nd.putProperty(NumberingDefinition.levelPropertyIds[l],
					  new PropertyHolder(props));
			}
			// Concrete lists are numbered from 0 here, in insertion order.
			sink.writeList(nd, index);
			index++;
		}
	}

	public int getAbstractListCount() {
		return abstractLists.size();
	}

	public void updateReferences(ConversionSink sink) {
		for (int i = 0; i < pendingReferences.size(); i++) {
			PendingReference r = (PendingReference) pendingReferences
				  .get(i);
			// Must follow writeProperties, which queues the references; the queue is dropped
			// afterwards, so this runs once.
			int llindex = sink.indexOfCode(r.listId);

			r.node.putProperty(904, IntProperty
					.of(llindex));
		}
		pendingReferences = null;
	}

	public int writeEmptyHeader(CompoundOutputStream cos) throws IOException {
		// Writes a 0xFFFF marker, the abstract-list count, a zero, then one zero short per
		// abstract list; e.g. 2 lists give 5 shorts, 10 bytes.
		cos.writeShort((short) 0xFFFF);
		cos.writeShort((short) abstractLists.size());
		cos.writeShort((short) 0);
		int entries = abstractLists.size();

		for (int i = 0; i < entries; i++) {
			cos.writeShort((short) 0);
		}
		return (entries + 3) * 2;
	}

	public int writeAbstractLists(CompoundOutputStream cos) throws IOException {
		int count = abstractLists.size();
		cos.writeUnsignedShort(count);
		int length = 2;
		for (int i = 0; i < count; i++) {
			AbstractListData rk = (AbstractListData) abstractLists
				  .get(i);
			length += rk.write(cos);
		}

		// Levels follow all the headers, and the returned length counts only the count short and
		// the headers, not the level bytes.
		for (int i = 0; i < count; i++) {
			AbstractListData rk = (AbstractListData) abstractLists
				  .get(i);
			rk.writeLevels(cos);
		}
		return length;
	}

	public int writeLists(CompoundOutputStream cos) throws IOException {
		int count = lists.size();
		cos.writeInt(count);
		int length = 4;
		for (int i = 0; i < count; i++) {
			ListData rlp = (ListData) lists.get(i);
			length += rlp.write(cos);
		}

		// One -1 int per list sits between the headers and the levels and is included in the
		// length.
		for (int i = 0; i < count; i++) {
			cos.writeInt(-1);
			length += 4;
		}

		for (int i = 0; i < count; i++) {
			ListData rlp = (ListData) lists.get(i);
			length += rlp.writeLevels(cos);
		}
		return length;
	}

	@Override
	public boolean equals(Object theOther) {
		return this == theOther;
	}
}
