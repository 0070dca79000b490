/*
 * Inserts an empty table into an editable story as an undoable command. apply reads the paragraph
 * properties at the start position, inserts one newline per cell plus one more, builds one
 * paragraph entry per newline, then calls redo. redo places those entries in the paragraph tree,
 * writes cell, row and table nodes into the table tree at the following positions, and notifies
 * listeners of the changed range. apply must run before redo, because redo reads the entries and
 * the text that apply created.
 */
package com.lanrobex.office.word.history;

import com.lanrobex.office.undo.Command;
import com.lanrobex.office.word.props.DefaultProperties2;
import com.lanrobex.office.word.props.ParaProps;
import com.lanrobex.office.word.props.ParagraphProperties2;
import com.lanrobex.office.word.props.PropertyKeys;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.sparse.PositionIndex;

import java.util.ArrayList;

public class ParagraphInserter extends Command {

	private static final long serialVersionUID = -8609117272488814541L;

	/**
	 * One entry per inserted newline, filled by apply and read by redo. All entries share one
	 * copied property set and the story version taken right after the insert.
	 */
	ArrayList<IndexedPropertyList> entries = new ArrayList<IndexedPropertyList>();
	private EditableStory target;
	private int startPos;
	private int rows;
	private int columns;

	public ParagraphInserter(EditableStory target, int documentPosition,
			int rows, int columns) {
		this.target = target;
		this.startPos = documentPosition;
		this.rows = rows;
		this.columns = columns;
	}

	public void apply() {
		int pos = startPos;
		int rows = this.rows;
		int columns = this.columns;
		int columns2 = rows * columns;

		PropertySet ppr = target.propertyAt(pos,
				PropertyKeys.paragraphProperties);

		// One newline per cell plus one extra, so 2 rows and 3 columns give 7.
		int paragraphCount = columns2 + 1;
		StringBuffer newText = new StringBuffer();
		for (int i = 0; i < paragraphCount; ++i) {
			newText.append('\n');
		}
		target.insertText(pos, newText, false);
		int version = target.getVersion();

		// Copied once, so every new paragraph entry refers to the same property object.
		PropertySet props = ppr.copy();
		ArrayList<IndexedPropertyList> arr = this.entries;
		for (int i = 0; i < paragraphCount; ++i) {
			IndexedPropertyList entry = new IndexedPropertyList(props, version);
			arr.add(entry);
		}
		redo();
	}

	@Override
	public void clear() {
		entries.clear();
		target = null;
	}

	private TableNode addTableEntry(int refCount, int baseValue,
			PropertySet cppr, PropertySet rppr, PropertySet tppr) {
		TableNode entry = addRowEntry(refCount, baseValue, cppr, rppr);
		entry.tableProperties = tppr;
		return entry;
	}

	/**
	 * The first argument is used as the table tree position. A node is created only when
	 * nextIndexOf does not return that position; otherwise nothing is written and null is
	 * returned.
	 */
	private TableNode insertEntry(int refCount, int baseValue, PropertySet cppr) {
		PositionIndex tableTree = target.getTableTree();
		TableNode entry = null;
		if (refCount != tableTree.nextIndexOf(refCount)) {
			entry = new TableNode();
			entry.baseValue = baseValue;
			entry.cellProperties = cppr;
			tableTree.put(entry, refCount);
		}
		return entry;
	}

	private TableNode addRowEntry(int refCount, int baseValue, PropertySet cppr,
			PropertySet rppr) {
		TableNode entry = insertEntry(refCount, baseValue, cppr);
		entry.rowProperties = rppr;
		return entry;
	}

	@Override
	public void redo() {
		int rows = this.rows;
		int columns = this.columns;

		PositionIndex paraTree = target.paragraphTree;
		ArrayList<IndexedPropertyList> arr = this.entries;
		int count = arr.size();
		// Each entry goes to the position of its own newline, from startPos up to startPos plus
		// the entry count minus one.
		int pos = startPos;
		for (int i = 0; i < count; ++i) {
			paraTree.put(arr.get(i), pos + i);
		}
		int refCount;
		PropertySet ppr = ParaProps.EMPTY;

		// Trace for 2 rows and 3 columns from start s: the depth node is at s+1, cells at s+2,
		// s+3, s+5 and s+6, a row end at s+4, and the table end at s+7. The last position is
		// therefore s plus the paragraph count.
		pos++;
		refCount = nextRowIndex(pos);
		for (int i = 0; i < rows; ++i) {
			for (int j = 0; j < columns - 1; ++j) {
				pos++;
				insertEntry(pos, refCount, ppr);
			}
			// The last row gets no row node here, because the table node written after the loop
			// also carries row properties.
			if (i < rows - 1) {
				pos++;
				addRowEntry(pos, refCount, ppr,
						DefaultProperties2.INSTANCE);
			}
		}
		pos++;
		addTableEntry(pos, refCount, ppr,
				DefaultProperties2.INSTANCE,
				ParagraphProperties2.INSTANCE);
		int textRangeLength = target.nextRunLength(pos,
				PropertyKeys.paragraphProperties);
		target.notifyRangeChanged(pos, textRangeLength);
	}

	/**
	 * Returns the depth that redo uses as baseValue for every node it writes in this table.
	 */
	private int nextRowIndex(int pos) {
		PositionIndex tableTree = target.getTableTree();
		TableNode prev;
		// When keyAt(pos) is not pos, a new node is placed with depth one deeper than the
		// current table depth. Otherwise the existing node's refCount is incremented.
		if (pos != tableTree.nextIndexOf(pos)) {
			prev = new TableNode();
			prev.refCount = target.tableDepthAt(pos) + 1;
			tableTree.put(prev, pos);
		} else {
			prev = (TableNode) tableTree.getObject(pos);
			prev.refCount++;
		}
		return prev.refCount;
	}

	@Override
	public void undo() {
	}
}
