/*
 * Inserts the whole story of a source journal into a target story at a character position and
 * records every run and table node it puts into the target's position indexes, so that redo can
 * put the same objects back at the same positions. captureInsert first saves the target document's
 * style-sheet size, object count and list sizes, then copies span, paragraph, section and table
 * entries shifted by the insert position. Each records list is parallel to its IntArray: entry i
 * goes at position i. undo relies on the base edit and sets undoApplied, and clear then trims the
 * document's tables back to the saved sizes.
 */
package com.lanrobex.office.word.history;

import java.util.ArrayList;
import com.lanrobex.collections.IntArray;
import com.lanrobex.util2.ConcatCharSequence;
import com.lanrobex.office.word.props.PropertyKeys;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.sparse.PositionIndex;
import com.lanrobex.office.word.sparse.PositionIterator;

public class TextInsertUndo extends TextEdit {
	
	private static final long serialVersionUID = 2964340068964777801L;
	/**
	 * Lives only while captureInsert runs: copyRuns needs it to remap source styles into the
	 * target, and it is set to null once copying ends.
	 */
	transient StyleRemapper sourceSnapshot;
	/**
	 * Each records list pairs by index with the IntArray of the same kind below, holding the
	 * objects placed into the target and the positions they were put at.
	 */
	ArrayList spanRecords = new ArrayList();
	ArrayList paragraphRecords = new ArrayList();
	ArrayList sectionRecords = new ArrayList();
	ArrayList tableRecords = new ArrayList();
	ArrayList frameRecords = new ArrayList();
	ArrayList drawingRecords = new ArrayList();
	IntArray spanIndexes = new IntArray();
	IntArray paragraphIndexes = new IntArray();
	IntArray sectionIndexes = new IntArray();
	IntArray tableIndexes = new IntArray();
	IntArray unusedIndexesA = new IntArray();
	IntArray unusedIndexesB = new IntArray();
	IntArray frameIndexes = new IntArray();
	IntArray drawingIndexes = new IntArray();
	/**
	 * savedCharCount holds the style sheet size, savedSize the object count, savedParagraphCount
	 * the size of the objects list and savedFlags the entry count, all read before the insert adds
	 * anything.
	 */
	int savedSize, savedFlags, savedParagraphCount, savedCharCount;
	/**
	 * Set by undo and cleared by redo; clear trims the document tables only while it is true.
	 */
	boolean undoApplied = false;
	/**
	 * Stay -1 unless copyTableRows placed a last table node past offset 0, in which case redo
	 * re-sends this range.
	 */
	int savedTableStart = -1, savedTableLength = -1;

	public TextInsertUndo() {
	}
	
	/**
	 * Returns the number of characters inserted, which is the source text length, plus one when a
	 * paragraph mark is put in front. For example, a 10-character source that starts inside a
	 * table returns 11, and every copied run then lands one position further on.
	 */
	public int captureInsert(WordJournal source, EditableStory target, int cp) {
		WordJournal targetDoc = target.getDocument();
		sourceSnapshot = new StyleRemapper(source, targetDoc);
		// These counts are taken before anything is added, so clear can cut the document back to
		// exactly this state.
		savedCharCount = targetDoc.getStyleSheet().getSize();
		savedSize = targetDoc.getObjectCount();
		savedParagraphCount = targetDoc.objects.size();
		savedFlags = targetDoc.getEntryCount();
		
		// Every IndexedPropertyList made during this insert carries this version.
		int version = target.getVersion();
		EditableStory poiDoc = (EditableStory) source.getStorage();
		int docLength = poiDoc.length2();
		CharSequence text = poiDoc.textBetween(0, docLength);
		int insertedLength = text.length();
		
		// A source whose position 0 is not inside a table is inserted as is.
		if (poiDoc.tableDepthAt(0) <= 0) {
			startEdit(cp, text, false, target);
		} else {
			// source starts inside a table: put a paragraph mark in front of it
			PropertySet providingRun = target.propertyAt(cp, PropertyKeys.paragraphProperties).copy();
			text = new ConcatCharSequence("\n", text);
			insertedLength++;
			
			startEdit(cp, text, false, target);
			// Moves cp past the added mark, so source position 0 maps to cp and the mark's own
			// paragraph run sits at cp-1.
			cp++;
			
			IndexedPropertyList run = new IndexedPropertyList(providingRun, version);
			target.paragraphTree.put(run, cp-1);
			paragraphRecords.add(run);
			paragraphIndexes.add(cp-1);
		}
		
		// When the span run just before the insert point is longer than one character, a run with
		// the properties at cp is put at cp-1; undo looks for this entry as the first span index
		// and clears it.
		if (cp > 0) {
			int si = cp -1;
			if (target.nextRunLength(si, PropertyKeys.spanProperties) > 1) {
				PropertySet providingRun = target.propertyAt(cp, PropertyKeys.spanProperties);
				IndexedPropertyList run = new IndexedPropertyList(providingRun, version);
				target.spanTree.put(run, cp-1);
				spanRecords.add(run);
				spanIndexes.add(cp-1);
			}
		}
		
		// Section and paragraph runs go in after spans; each source position p lands at p + cp in
		// the target.
		copyRuns(poiDoc.spanTree, target.spanTree, cp, version, spanRecords, spanIndexes);
		copyRuns(poiDoc.paragraphTree, target.paragraphTree, cp, version, paragraphRecords, paragraphIndexes);
		copyRuns(poiDoc.sectionTree, target.sectionTree, cp, version, sectionRecords, sectionIndexes);
		copyTableRows(poiDoc.tableTree, target.tableTree, cp, tableRecords, tableIndexes);
		target.tableStyles.copyRange(poiDoc.tableStyles, 0, docLength, cp, frameRecords, frameIndexes, drawingRecords, drawingIndexes);
		// Drops the remapper so it is not kept with the undo record; copyRuns must not run after
		// this point.
		sourceSnapshot = null;
		notifyRangeChanged();
		return insertedLength;
	}

	@Override
	public void clear() {
		if (undoApplied) {
			// the insert is undone: drop the objects it added to the document
			WordJournal targetDoc = doc.getDocument();
			targetDoc.getStyleSheet().setSize(savedCharCount);
			targetDoc.setSizeInternal(savedSize);
			// Removes from the end only. For example, a saved size of 12 and a current size of 15
			// removes the last 3; a trim of zero or less removes nothing.
			int trim = targetDoc.objects.size() - savedParagraphCount;
			for (int i = trim; i > 0; --i) {
				targetDoc.objects.remove(targetDoc.objects.size()-1);
			}
		}
		super.clear();
		spanRecords = null;
		paragraphRecords = null;
		sectionRecords = null;
		tableRecords = null;
		spanIndexes = null;
		paragraphIndexes = null;
		sectionIndexes = null;
		tableIndexes = null;
	}
	
	/**
	 * Reports the one position right after the inserted text, using the offset and length of the
	 * edit.
	 */
	private void notifyRangeChanged() {
		doc.notifyRangeChanged(offset+length, 1);
	}

	/**
	 * Walks the source index from position 0 and wraps each property set in a new
	 * IndexedPropertyList with the given version. It remaps styles through sourceSnapshot, which
	 * must still be set, then puts the list at source position plus cp. For example, a run at 5
	 * with cp 100 goes to 105, and the same list and position are appended to records and cps.
	 */
	private void copyRuns(PositionIndex source, PositionIndex target, int cp, int version, ArrayList records, IntArray cps) {
		PositionIterator it = source.iteratorAt(0);
		while (it.hasNext()) {
			int spanOffset = it.nextPosition();
			PropertySet props = (PropertySet) it.next();
			IndexedPropertyList childSpan = new IndexedPropertyList(props, version);
			sourceSnapshot.remapRunProperties(childSpan, version);
			int pos = spanOffset + cp;
			target.put(childSpan, pos);
			records.add(childSpan);	
			cps.add(pos);
		}
	}

	/**
	 * Moves the source table nodes themselves into the target, rewriting their depth fields on the
	 * way. The caller passes tableIndexes as paragraphIndexes.
	 */
	private void copyTableRows(PositionIndex source, PositionIndex target, int cp, ArrayList tableRecords, IntArray paragraphIndexes) {
		// Starts from the target's nesting depth at cp, so inserted tables nest below whatever
		// surrounds the insert point.
		int tableDepth = doc.tableDepthAt(cp);
		PositionIterator tableIt2 = source.iteratorAt(0);
		boolean firstRow = true;
		// This local hides the inherited offset field inside this method and ends up holding the
		// last node's source position.
		int offset = -1;
		while (tableIt2.hasNext()) {
			offset = tableIt2.nextPosition();
			TableNode node = (TableNode) tableIt2.next();
			// The first node's copied cell, row and table properties are dropped, and its refCount
			// is one level below the insertion depth.
			if (firstRow) {
				// first row: one level below the insertion point, copied properties dropped
				node.refCount = tableDepth + 1;
				node.cellProperties = null;
				node.rowProperties = null;
				node.tableProperties = null;
			}
			// Example: at depth 1, a node with tableProperties applicable raises the depth to 2
			// and gets refCount 2 and baseValue 2. If the property is also present, the depth
			// falls back to 1 for the next node.
			if (node.isApplicable(PropertyKeys.tableProperties)) {
				tableDepth++;
				node.refCount = tableDepth;
			}
			node.baseValue = tableDepth;
			if (node.isPresent(PropertyKeys.tableProperties)) {
				tableDepth--;
			}
			int pos = cp + offset;
			target.put(node, pos);
			tableRecords.add(node);
			paragraphIndexes.add(pos);
			firstRow = false;
		}
		// The range runs from cp through the last node's position. For example, a last node at 7
		// with cp 100 gives start 100 and length 8. With no nodes, or only one at 0, nothing is
		// recorded.
		if (offset > 0) {
			savedTableStart = cp;
			savedTableLength = offset + 1;
			doc.notifyRangeChanged(savedTableStart, savedTableLength);
		}
	}

	@Override
	public void redo() {
		super.redo();
		restoreRuns(doc.spanTree, spanRecords, spanIndexes);
		restoreRuns(doc.paragraphTree, paragraphRecords, paragraphIndexes);
		restoreRuns(doc.sectionTree, sectionRecords, sectionIndexes);
		restoreIndexed(doc.tableTree, tableRecords, tableIndexes);
		doc.tableStyles.assignLists(frameRecords, frameIndexes, drawingRecords, drawingIndexes);
		if (savedTableLength > 0) {
			doc.notifyRangeChanged(savedTableStart, savedTableLength);
		}
		undoApplied = false;
		notifyRangeChanged();
	}

	/**
	 * Puts records[i] at cps[i]; this relies on both lists having been filled in step.
	 */
	private void restoreRuns(PositionIndex target, ArrayList records, IntArray cps) {
		for (int i = 0; i < records.size(); ++i) {
			target.put(records.get(i), cps.get(i));
		}
	}

	/**
	 * Works the same way as restoreRuns, for the table nodes.
	 */
	private void restoreIndexed(PositionIndex target, ArrayList records, IntArray cps) {
		for (int i = 0; i < records.size(); ++i) {
			target.put(records.get(i), cps.get(i));
		}
	}
	
	@Override
	public void undo() {
		super.undo();
		if (spanIndexes.get(0) == offset-1) {
			doc.spanTree.clearRange(offset-1, offset);
		}
		undoApplied = true;
	}

}
