/*
 * Splits one editable story into consecutive sections, each stored as a start offset plus a
 * property set, and exposes each section as its own document model. Sections are kept in ascending
 * start order; a section runs from its start to the next section's start, or to the end of the
 * story for the last one. Section views turn section-relative positions into story positions by
 * adding the section's current start, and some results are turned back. The notify methods move
 * later section starts when text grows or shrinks, and forward events in section-relative
 * positions to the listeners of the affected section's view.
 */
package com.lanrobex.office.word.history;

import com.lanrobex.office.word.chars.DocumentModel;
import com.lanrobex.office.word.chars.Document;
import com.lanrobex.office.word.chars.ImageSource;
import com.lanrobex.office.word.chars.NoteStore;
import com.lanrobex.office.word.chars.Scrollable;
import com.lanrobex.office.word.chars.TextChangeListener;
import com.lanrobex.office.word.view.util.TextRange;
import com.lanrobex.office.word.props.PropertyKeys;
import com.lanrobex.office.word.props.PropertySet;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class SectionTable extends EditableStory implements NoteStore {

	private static final long serialVersionUID = 8901766650033147240L;

	/**
	 * A start offset in the story, the section's properties, and its view, which getSubDocument
	 * creates lazily.
	 */
	static class Section implements Serializable {
		private static final long serialVersionUID = 3060989602255230207L;
		int start;
		SectionView view;
		PropertySet props;
	}

	static class SectionComparator implements Comparator {

		@Override
		public int compare(Object arg0, Object arg1) {
			return compareSections((Section) arg0, (Section) arg1);
		}

		public int compareSections(Section arg0, Section arg1) {
			// Orders by start offset, which the binary search in sectionIndexAt relies on.
			return arg0.start - arg1.start;
		}
	}

	/**
	 * Kept sorted by start. The writer appends sections in text order, and the notify methods
	 * shift every later start by the same amount, so the order holds.
	 */
	ArrayList<Section> sections = new ArrayList<Section>();

	/**
	 * Reused for every lookup. It is transient, so it is null after deserialization and is
	 * recreated on first use.
	 */
	transient Section searchKey = null;

	/**
	 * Transient for the same reason as searchKey, and created lazily in sectionIndexAt.
	 */
	transient SectionComparator comparator = null;

	@Override
	public RevisionRecorder getNavigator() {
		return this.getWriter();
	}

	public SectionTable(WordJournal journal, int documentId)
			throws IOException {
		super(journal, documentId, true);
	}

	// Returns the index of the section containing charIndex, or -1 if none does.
	int sectionIndexAt(int charIndex) {
		if (searchKey == null)
			searchKey = new Section();
		if (comparator == null) {
			this.comparator = new SectionComparator();
		}
		searchKey.start = charIndex;
		// A miss gives -(insertion point) - 1. With starts 0, 10, 25, searching 30 yields -4,
		// which becomes 2, the section before the insertion point. Searching 10 matches
		// exactly and yields 1.
		int index = Collections.binarySearch(sections, searchKey, comparator);
		// On a miss, the section before the insertion point is the only section that can contain
		// charIndex.
		if (index < 0)
			index = -index - 2;
		if (index == sections.size())
			--index;
		// For a position before the first start the search gives -1, which stays -1 here. An empty
		// list also returns at this check.
		if (index < 0 || index >= sections.size())
			return -1;
		// The remaining checks reject any result whose range does not contain charIndex. A
		// position equal to the next section's start was an exact match, so it already belongs to
		// that next section.
		if (sections.get(index).start > charIndex)
			return -1;
		if (index < sections.size() - 1
				&& charIndex > sections.get(index + 1).start)
			return -1;
		return index;
	}

	@Override
	public DocumentModel getSubDocument(int sectionIndex) {
		Section section = sections.get(sectionIndex);
		// The view is built once per section and cached, so listeners added to it stay attached
		// across calls.
		if (section.view == null)
			section.view = new SectionView(sectionIndex);
		return section.view;
	}

	@Override
	public PropertySet getSubDocumentProperties(int sectionIndex) {
		return sections.get(sectionIndex).props;
	}

	/**
	 * A section seen as a standalone document. It holds only the section index and reads the start
	 * on every call, so shifts made by the notify methods show up without updating the view.
	 */
	class SectionView implements DocumentModel, Serializable {
		private static final long serialVersionUID = -5421056915754320370L;
		int index;
		/**
		 * Notified by the outer notify methods with positions relative to this section.
		 */
		ArrayList listeners = new ArrayList();

		SectionView(int index) {
			this.index = index;
		}

		@Override
		public void applyCharacter(int position, int length, PropertySet props) {
			// Positions arrive relative to the section, and adding the start converts them to
			// story positions. Lengths are passed unchanged.
			int sectionStart = sectionStart();
			SectionTable.this.applyCharacter(sectionStart + position, length, props);
		}

		@Override
		public void setStyleRange(int position, int length, PropertySet props) {
			int sectionStart = sectionStart();
			SectionTable.this.setStyleRange(sectionStart + position, length, props);
		}

		@Override
		public void applyParagraphRange(int position, int length, PropertySet props) {
			int sectionStart = sectionStart();
			SectionTable.this.applyParagraphRange(sectionStart + position, length, props);
		}

		@Override
		public void applyParagraph(int offset, PropertySet props) {
			int sectionStart = sectionStart();
			SectionTable.this.applyParagraph(sectionStart + offset, props);
		}

		@Override
		public void applySection(int position, PropertySet props) {
			int sectionStart = sectionStart();
			SectionTable.this.applySection(sectionStart + position, props);
		}

		@Override
		public void recordSerial(Serializable tag) {
		}

		@Override
		public void addListener(TextChangeListener listener) {
			listeners.add(listener);
		}

		@Override
		public void removeListener(TextChangeListener listener) {
			listeners.remove(listener);
		}

		@Override
		public void setObserver(Scrollable loadable) {
		}

		@Override
		public boolean canChangeListLevel(int index, int length, int sectionIndex) {
			// Both arguments are moved by the section start here, unlike the range methods above
			// that pass their length unchanged.
			int sectionStart = sectionStart();
			return SectionTable.this
					.canChangeListLevel(index + sectionStart, sectionStart + length, sectionIndex);
		}

		@Override
		public void recordSerialC(Serializable tag) {
		}

		@Override
		public void setListLevel(int position, PropertySet props) {
			int sectionStart = sectionStart();
			SectionTable.this.setListLevel(sectionStart + position, props);
		}

		@Override
		public void reserve(int offset) {
			int sectionStart = sectionStart();
			SectionTable.this.reserve(sectionStart + offset);
		}

		@Override
		public void copyRangeFrom(int start, int end, WordJournal journal) {
			// Both bounds are shifted by the section start, so start and end are section-relative
			// positions.
			int sectionStart = sectionStart();
			SectionTable.this.copyRangeFrom(start + sectionStart, sectionStart + end, journal);
		}

		@Override
		public void deleteRange(int startPos, int runLength) {
			int sectionStart = sectionStart();
			SectionTable.this.deleteRange(sectionStart + startPos, runLength);
		}

		final int sectionStart() {
			return (sections.get(index)).start;
		}

		@Override
		public int startOf(int position, PropertyKeys selection) {
			// The story returns a story position, so the start is subtracted to give a
			// section-relative one. With start 100 and a story result of 130, the caller gets 30.
			final int sectionStart = sectionStart();
			return SectionTable.this.startOf(position + sectionStart,
					selection) - sectionStart;
		}

		@Override
		public int findTableBoundary(int position, int docLength, PropertyKeys selection) {
			final int sectionStart = sectionStart();
			return SectionTable.this.findTableBoundary(position + sectionStart, docLength,
					selection)
					- sectionStart;
		}

		@Override
		public int nextStyleStart(int position) {
			final int sectionStart = sectionStart();
			return SectionTable.this.nextStyleStart(position + sectionStart)
					- sectionStart;
		}

		@Override
		public IntervalMap.Run findNamedStyle(String time) {
			return SectionTable.this.findNamedStyle(time);
		}

		@Override
		public Collection getNamedStyles() {
			return SectionTable.this.getNamedStyles();
		}

		@Override
		public ItemIterator namedStyleIterator() {
			// Limits the iterator to the story range this section covers, from its start to its
			// start plus its length.
			final int sectionStart = sectionStart();
			return namedStyles.rangeOf(sectionStart, sectionStart + length2());
		}

		@Override
		public RunIterator tableStyleRuns(int position) {
			int sectionStart = sectionStart();
			return SectionTable.this.tableStyleRuns(sectionStart + position);
		}

		@Override
		public Object getParagraphStyles() {
			return SectionTable.this.getParagraphStyles();
		}

		@Override
		public ItemIterator paragraphStyleIterator() {
			final int sectionStart = sectionStart();
			return paragraphStyles.rangeOf(sectionStart, sectionStart + length2());
		}

		@Override
		public IntervalMap.Run findTableStyle(PropertySet props, int startPos) {
			int sectionStart = sectionStart();
			return SectionTable.this.findTableStyle(props, sectionStart
					+ startPos);
		}

		@Override
		public RunIterator paragraphStyleRuns(int position) {
			int sectionStart = sectionStart();
			return SectionTable.this.paragraphStyleRuns(sectionStart + position);
		}

		@Override
		public Object getTableStyles() {
			return SectionTable.this.getTableStyles();
		}

		@Override
		public ItemIterator tableStyleIterator() {
			final int sectionStart = sectionStart();
			return tableStyles.rangeOf(sectionStart, sectionStart + length2());
		}

		@Override
		public ItemIterator tableStyleRange(int time, int docLength) {
			// Both arguments are shifted by the section start, so the second acts as a story end
			// position, not a length.
			final int sectionStart = sectionStart();
			return tableStyles.rangeOf(sectionStart + time, sectionStart
					+ docLength);
		}

		@Override
		public void fillTableStyleBounds(PropertySet props, int len, TextRange op) {
			int sectionStart = sectionStart();
			SectionTable.this.fillTableStyleBounds(props, sectionStart + len, op);
		}

		@Override
		public PropertySet inheritedProperties(int a, int b, PropertyKeys selection) {
			int sectionStart = sectionStart();
			return SectionTable.this.inheritedProperties(sectionStart + a, b, selection);
		}

		@Override
		public int countRuns(int a, int b, PropertyKeys selection) {
			int sectionStart = sectionStart();
			return SectionTable.this.countRuns(sectionStart + a, sectionStart
					+ b, selection);
		}

		@Override
		public PropertySet propertyAt(int position, PropertyKeys selection) {
			int sectionStart = sectionStart();
			return SectionTable.this.propertyAt(sectionStart + position, selection);
		}

		@Override
		public int tableDepthAt(int position) {
			int documentPosition = sectionStart();
			return SectionTable.this.tableDepthAt(documentPosition + position);
		}

		@Override
		public CharSequence textBetween(int time, int docLength) {
			int sectionStart = sectionStart();
			return SectionTable.this
					.textBetween(sectionStart + time, docLength);
		}

		@Override
		public Document document() {
			return getDocument();
		}

		@Override
		public WordJournal getDocument() {
			return SectionTable.this.getDocument();
		}

		@Override
		public int length2() {
			// Length is the gap to the next section's start, and the last section runs to the
			// story's length. With starts 0 and 40 in a 100-character story, the lengths are 40
			// and 60.
			int start = sections.get(index).start;
			int end;
			if (index + 1 >= sections.size())
				end = SectionTable.this.length2();
			else
				end = sections.get(index + 1).start;
			return end - start;
		}

		@Override
		public boolean hasNamedStyles() {
			return SectionTable.this.hasNamedStyles();
		}

		@Override
		public int paragraphStyleLength(int position) {
			int sectionStart = sectionStart();
			return SectionTable.this.paragraphStyleLength(position + sectionStart);
		}

		@Override
		public int nextRunLength(int b, PropertyKeys property) {
			int sectionStart = sectionStart();
			return SectionTable.this.nextRunLength(b + sectionStart, property);
		}

		@Override
		public int tableStyleLength(int position) {
			final int sectionStart = sectionStart();
			int runLength = SectionTable.this.tableStyles
					.lengthAt(position + sectionStart);
			// A result of -1 from lengthAt means no run at that position, so the rest of the
			// section is returned instead.
			if (runLength == -1)
				return length2() - position;
			else
				return runLength;
		}

		@Override
		public int runEnd(int time, int docLength, PropertyKeys selection) {
			int sectionStart = sectionStart();
			return SectionTable.this.runEnd(time + sectionStart,
					docLength, selection);
		}

		@Override
		public void adjustListLevel(int time, int docLength, int length) {
			int sectionStart = sectionStart();
			SectionTable.this.adjustListLevel(sectionStart + time, docLength, length);
		}

		@Override
		public void clearListStyle(int dVal, int time) {
			int sectionStart = sectionStart();
			SectionTable.this.clearListStyle(sectionStart + dVal, time);
		}

		@Override
		public void insertTextAt(int time, CharSequence docLength) {
			int sectionStart = sectionStart();
			SectionTable.this.insertTextAt(sectionStart + time, docLength);
		}

		@Override
		public void applyTextInsert(int time, CharSequence docLength) {
			int sectionStart = sectionStart();
			SectionTable.this.applyTextInsert(sectionStart + time, docLength);
		}

		@Override
		public void insertHyperlink(int time, int docLength, String length) {
			int sectionStart = sectionStart();
			SectionTable.this.insertHyperlink(sectionStart + time, docLength, length);
		}
		
		
		@Override
		public int importImage(ImageSource image) {
			return SectionTable.this.importImage(image);
		}

		@Override
		public void applyLevel(int time, int docLength, int length) {
			int sectionStart = sectionStart();
			SectionTable.this.applyLevel(time, docLength, sectionStart
					+ length);
		}

		@Override
		public boolean hasParagraphStyleAt(int position) {
			int sectionStart = sectionStart();
			return SectionTable.this.hasParagraphStyleAt(position + sectionStart);
		}

		@Override
		public int recordInsert(WordJournal journal, int position) {
			int sectionStart = sectionStart();
			return SectionTable.this.recordInsert(journal, sectionStart
					+ position);
		}

		@Override
		public void addNamedStyle(IntervalMap.Run run) {
			SectionTable.this.addNamedStyle(run);
		}

		@Override
		public void removeTableStyle(IntervalMap.Run run) {
			SectionTable.this.removeTableStyle(run);
		}

		@Override
		public void replaceRange(int runStart, int time) {
			int sectionStart = sectionStart();
			SectionTable.this.replaceRange(sectionStart + runStart, time);
		}

		@Override
		public void applyNamedRange(int time, int docLength, PropertySet address) {
			int sectionStart = sectionStart();
			SectionTable.this.applyNamedRange(sectionStart + time, docLength, address);
		}

		@Override
		public void applyStyleRange(int pos, int len, PropertySet selection) {
			int sectionStart = sectionStart();
			SectionTable.this.applyStyleRange(sectionStart + pos, len, selection);
		}

		@Override
		public boolean isNewSpanStart(int position) {
			int sectionStart = sectionStart();
			return SectionTable.this.isNewSpanStart(position + sectionStart);
		}

	}

	public SectionTableWriter getWriter() {
		// Creating the writer also opens the first section, through the writer's constructor.
		if (navigator == null)
			navigator = new SectionTableWriter(this);
		return (SectionTableWriter) navigator;
	}

	@Override
	public int getSubDocumentCount() {
		return sections.size();
	}

	@Override
	void notifyRangeChanged(int position, int newLength) {
		// The position is converted relative to the section that contains it before listeners see
		// it.
		int i = sectionIndexAt(position);
		Section s = sections.get(i);
		if (s.view != null) {
			for (Iterator it = s.view.listeners.iterator(); it.hasNext();) {
				TextChangeListener tcl = (TextChangeListener) it.next();
				tcl.onRangeChanged(position - s.start, newLength);
			}
		}
	}

	@Override
	void notifyPrepare() {
		// Only the last section's listeners receive the prepare event.
		Section s = sections.get(sections.size() - 1);
		if (s.view != null) {
			for (Iterator it = s.view.listeners.iterator(); it.hasNext();) {
				TextChangeListener tcl = (TextChangeListener) it.next();
				tcl.onPrepare();
			}
		}
	}

	@Override
	void notifyRangeUpdated(int position, int newLength) {
		int index = sectionIndexAt(position);
		int count = sections.size();
		// Later sections move back by newLength so their starts stay on the same text after a
		// removal. TextEdit.undo calls this after taking out inserted text.
		for (int i = index + 1; i < count; ++i) {
			sections.get(i).start -= newLength;
		}
		Section s = sections.get(index);
		if (s.view != null) {
			for (Iterator it = s.view.listeners.iterator(); it.hasNext();) {
				TextChangeListener tlc = (TextChangeListener) it.next();
				tlc.onRangeUpdated(position - s.start, newLength);
			}
		}
	}

	@Override
	void notifyAttributeChanged(int position, int newLength) {
		int index = sectionIndexAt(position);
		int count = sections.size();
		// Later sections move forward by newLength, and TextEdit calls this after an insert. With
		// sections at 0 and 50, inserting 5 characters at 20 moves the second start to 55.
		// Inserting at 50 itself finds the second section, so its start stays 50 and the new text
		// joins it.
		for (int i = index + 1; i < count; ++i) {
			sections.get(i).start += newLength;
		}
		Section s = sections.get(index);
		if (s.view != null) {
			for (Iterator it = s.view.listeners.iterator(); it.hasNext();) {
				TextChangeListener tlc = (TextChangeListener) it.next();
				tlc.onAttributeChanged(position - s.start, newLength);
			}
		}
	}
}
