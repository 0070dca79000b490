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
	 * One entry per section. The list is kept in ascending order of start, which the binary search
	 * in sectionIndexAt relies on.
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
			// Subtraction orders sections by start. Starts are character offsets, so the
			// difference stays within int range.
			return arg0.start - arg1.start;
		}
	}

	ArrayList<Section> sections = new ArrayList<Section>();

	/**
	 * Transient, so it is null again after deserialization and sectionIndexAt recreates it lazily.
	 * The same key object is reused, with its start overwritten on each lookup.
	 */
	transient Section searchKey = null;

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
		// which becomes 3 and is then stepped back to the last index, 2. Searching 10 matches
		// exactly and yields 1.
		int index = Collections.binarySearch(sections, searchKey, comparator);
		if (index < 0)
			index = -index - 1;
		// An insertion point past the end maps to the last section. An empty list leaves -1, which
		// the next check rejects.
		if (index == sections.size())
			--index;
		if (index < 0 || index >= sections.size())
			return -1;
		if (sections.get(index).start > charIndex)
			return -1;
		if (index < sections.size() - 1
				&& charIndex > sections.get(index + 1).start)
			return -1;
		return index;
	}

	@Override
	public DocumentModel getSubDocument(int sectionIndex) {
		// The view is built lazily and cached in its section. Its index is fixed at creation, so
		// it keeps pointing at that slot in the list.
		Section section = sections.get(sectionIndex);
		if (section.view == null)
			section.view = new SectionView(sectionIndex);
		return section.view;
	}

	@Override
	public PropertySet getSubDocumentProperties(int sectionIndex) {
		return sections.get(sectionIndex).props;
	}

	/**
	 * Exposes one section as its own document. Section-relative positions are turned into table
	 * positions by adding the section's current start, and listeners registered here receive
	 * section-relative positions from the notify methods.
	 */
	class SectionView implements DocumentModel, Serializable {
		private static final long serialVersionUID = -5421056915754320370L;
		int index;
		ArrayList listeners = new ArrayList();

		SectionView(int index) {
			this.index = index;
		}

		@Override
		public void applyProperties(int position, int length, PropertySet props) {
			int sectionStart = sectionStart();
			SectionTable.this.applyProperties(sectionStart + position, length, props);
		}

		@Override
		public void replaceProperties(int position, int length, PropertySet props) {
			int sectionStart = sectionStart();
			SectionTable.this.replaceProperties(sectionStart + position, length, props);
		}

		@Override
		public void mergeProperties(int position, int length, PropertySet props) {
			int sectionStart = sectionStart();
			SectionTable.this.mergeProperties(sectionStart + position, length, props);
		}

		@Override
		public void applyParagraphProperties(int offset, PropertySet props) {
			int sectionStart = sectionStart();
			SectionTable.this.applyParagraphProperties(sectionStart + offset, props);
		}

		@Override
		public void replaceParagraphProperties(int position, PropertySet props) {
			int sectionStart = sectionStart();
			SectionTable.this.replaceParagraphProperties(sectionStart + position, props);
		}

		@Override
		public void removeTag(Serializable tag) {
		}

		@Override
		public void addTextChangeListener(TextChangeListener listener) {
			listeners.add(listener);
		}

		@Override
		public void setScrollable(Scrollable loadable) {
		}

		@Override
		public boolean checkRange(int index, int length, int sectionIndex) {
			int sectionStart = sectionStart();
			return SectionTable.this
					.checkRange(index + sectionStart, sectionStart + length, sectionIndex);
		}

		@Override
		public void addTag(Serializable tag) {
		}

		@Override
		public void mergeParagraphProperties(int position, PropertySet props) {
			int sectionStart = sectionStart();
			SectionTable.this.mergeParagraphProperties(sectionStart + position, props);
		}

		@Override
		public void removeAt(int offset) {
			int sectionStart = sectionStart();
			SectionTable.this.removeAt(sectionStart + offset);
		}

		@Override
		public void copyRange(int start, int end, WordJournal journal) {
			int sectionStart = sectionStart();
			SectionTable.this.copyRange(start + sectionStart, sectionStart + end, journal);
		}

		@Override
		public void deleteText(int startPos, int runLength) {
			int sectionStart = sectionStart();
			SectionTable.this.deleteText(sectionStart + startPos, runLength);
		}

		/**
		 * Read on every call rather than cached, so it follows start shifts made by
		 * notifyRangeUpdated and notifyAttributeChanged.
		 */
		final int sectionStart() {
			return (sections.get(index)).start;
		}

		@Override
		public int findRangeStart(int position, PropertyKeys selection) {
			final int sectionStart = sectionStart();
			// The result is turned back into a section-relative position.
			return SectionTable.this.findRangeStart(position + sectionStart,
					selection) - sectionStart;
		}

		@Override
		public int findRangeStartBefore(int position, int docLength, PropertyKeys selection) {
			final int sectionStart = sectionStart();
			return SectionTable.this.findRangeStartBefore(position + sectionStart, docLength,
					selection)
					- sectionStart;
		}

		@Override
		public int getParagraphStart(int position) {
			final int sectionStart = sectionStart();
			return SectionTable.this.getParagraphStart(position + sectionStart)
					- sectionStart;
		}

		@Override
		public RunTable.Run findRun(String time) {
			return SectionTable.this.findRun(time);
		}

		@Override
		public Collection getRuns() {
			return SectionTable.this.getRuns();
		}

		@Override
		public StyleRange getNamedStyleRange() {
			final int sectionStart = sectionStart();
			return namedStyles.rangeOf(sectionStart, sectionStart + getLength());
		}

		@Override
		public RunIterator getRunIterator(int position) {
			int sectionStart = sectionStart();
			return SectionTable.this.getRunIterator(sectionStart + position);
		}

		@Override
		public Object getTag() {
			return SectionTable.this.getTag();
		}

		@Override
		public StyleRange getParagraphStyleRange() {
			final int sectionStart = sectionStart();
			return paragraphStyles.rangeOf(sectionStart, sectionStart + getLength());
		}

		@Override
		public RunTable.Run createRun(PropertySet props, int startPos) {
			int sectionStart = sectionStart();
			return SectionTable.this.createRun(props, sectionStart
					+ startPos);
		}

		@Override
		public RunIterator getReverseRunIterator(int position) {
			int sectionStart = sectionStart();
			return SectionTable.this.getReverseRunIterator(sectionStart + position);
		}

		@Override
		public Object getLock() {
			return SectionTable.this.getLock();
		}

		@Override
		public StyleRange getTableStyleRange() {
			final int sectionStart = sectionStart();
			return tableStyles.rangeOf(sectionStart, sectionStart + getLength());
		}

		@Override
		public StyleRange getTableStyleRange(int time, int docLength) {
			final int sectionStart = sectionStart();
			return tableStyles.rangeOf(sectionStart + time, sectionStart
					+ docLength);
		}

		@Override
		public void applyTextRange(PropertySet props, int len, TextRange op) {
			int sectionStart = sectionStart();
			SectionTable.this.applyTextRange(props, sectionStart + len, op);
		}

		@Override
		public PropertySet getRangeProperties(int a, int b, PropertyKeys selection) {
			int sectionStart = sectionStart();
			return SectionTable.this.getRangeProperties(sectionStart + a, b, selection);
		}

		@Override
		public int countRanges(int a, int b, PropertyKeys selection) {
			int sectionStart = sectionStart();
			return SectionTable.this.countRanges(sectionStart + a, sectionStart
					+ b, selection);
		}

		@Override
		public PropertySet getProperties(int position, PropertyKeys selection) {
			int sectionStart = sectionStart();
			return SectionTable.this.getProperties(sectionStart + position, selection);
		}

		@Override
		public int getTableDepth(int position) {
			int documentPosition = sectionStart();
			return SectionTable.this.getTableDepth(documentPosition + position);
		}

		@Override
		public CharSequence getText(int time, int docLength) {
			int sectionStart = sectionStart();
			return SectionTable.this
					.getText(sectionStart + time, docLength);
		}

		@Override
		public Document getParentDocument() {
			return getDocument();
		}

		@Override
		public int getLength() {
			int start = sections.get(index).start;
			int end;
			// The last section runs to the end of the whole table. With starts 0 and 10 and a
			// table length of 30, the lengths are 10 and 20.
			if (index + 1 >= sections.size())
				end = SectionTable.this.getLength();
			else
				end = sections.get(index + 1).start;
			return end - start;
		}

		@Override
		public boolean isEditable() {
			return SectionTable.this.isEditable();
		}

		@Override
		public int getRunIndex(int position) {
			int sectionStart = sectionStart();
			return SectionTable.this.getRunIndex(position + sectionStart);
		}

		@Override
		public int getRangeLength(int b, PropertyKeys property) {
			int sectionStart = sectionStart();
			return SectionTable.this.getRangeLength(b + sectionStart, property);
		}

		@Override
		public int getTableRunLength(int position) {
			final int sectionStart = sectionStart();
			int runLength = SectionTable.this.tableStyles
					.lengthAt(position + sectionStart);
			// lengthAt reports -1 when it finds no table run at that position.
			if (runLength == -1)
				return getLength() - (position + sectionStart);
			else
				return runLength;
		}

		@Override
		public int findRangeEnd(int time, int docLength, PropertyKeys selection) {
			int sectionStart = sectionStart();
			return SectionTable.this.findRangeEnd(time + sectionStart,
					docLength, selection);
		}

		@Override
		public void resizeRange(int time, int docLength, int length) {
			int sectionStart = sectionStart();
			SectionTable.this.resizeRange(sectionStart + time, docLength, length);
		}

		@Override
		public void clearFormatting(int dVal, int time) {
			int sectionStart = sectionStart();
			SectionTable.this.clearFormatting(sectionStart + dVal, time);
		}

		@Override
		public void insertChars(int time, CharSequence docLength) {
			int sectionStart = sectionStart();
			SectionTable.this.insertChars(sectionStart + time, docLength);
		}

		@Override
		public void replaceChars(int time, CharSequence docLength) {
			int sectionStart = sectionStart();
			SectionTable.this.replaceChars(sectionStart + time, docLength);
		}

		@Override
		public void replaceText(int time, int docLength, String length) {
			int sectionStart = sectionStart();
			SectionTable.this.replaceText(sectionStart + time, docLength, length);
		}
		
		
		@Override
		public int addImage(ImageSource image) {
			return SectionTable.this.addImage(image);
		}

		@Override
		public void moveRange(int time, int docLength, int length) {
			int sectionStart = sectionStart();
			SectionTable.this.moveRange(time, docLength, sectionStart
					+ length);
		}

		@Override
		public boolean isParagraphEnd(int position) {
			int sectionStart = sectionStart();
			return SectionTable.this.isParagraphEnd(position + sectionStart);
		}

		@Override
		public int pasteJournal(WordJournal journal, int position) {
			int sectionStart = sectionStart();
			return SectionTable.this.pasteJournal(journal, sectionStart
					+ position);
		}

		@Override
		public void addRun(RunTable.Run run) {
			SectionTable.this.addRun(run);
		}

		@Override
		public void removeRun(RunTable.Run run) {
			SectionTable.this.removeRun(run);
		}

		@Override
		public void updateRange(int runStart, int time) {
			int sectionStart = sectionStart();
			SectionTable.this.updateRange(sectionStart + runStart, time);
		}

		@Override
		public void addProperties(int time, int docLength, PropertySet address) {
			int sectionStart = sectionStart();
			SectionTable.this.addProperties(sectionStart + time, docLength, address);
		}

		@Override
		public void removeProperties(int pos, int len, PropertySet selection) {
			int sectionStart = sectionStart();
			SectionTable.this.removeProperties(sectionStart + pos, len, selection);
		}

		@Override
		public boolean isTableCell(int position) {
			int sectionStart = sectionStart();
			return SectionTable.this.isTableCell(position + sectionStart);
		}

	}

	public SectionTableWriter getWriter() {
		// Created on first use. The cast holds because this method is what fills navigator here.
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
		// A -1 from sectionIndexAt makes sections.get throw IndexOutOfBoundsException. The
		// position must therefore resolve to a section.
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
		// Only the last section's listeners are prepared. The list must not be empty here.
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
		// Removal: every section after the affected one moves back by newLength. Its own start is
		// unchanged. With starts 0, 10, 25 and 5 characters removed at 10, the third start becomes
		// 20. Starts are shifted before listeners run.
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
		// Insertion: later sections move forward by newLength, before listeners are told.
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
