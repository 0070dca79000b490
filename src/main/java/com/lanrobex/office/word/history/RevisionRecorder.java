/*
 * Records a stream of text and structure events into an EditableStory. Appended text goes to the
 * text store and advances position, and each end event writes the pending property set into one of
 * the model's position-keyed trees at position - 1. Paragraph, section and run properties wait in
 * single pending fields until their end call. Table structure is kept as a stack of
 * ListLevelTracker objects whose cell, row and table properties land as TableNode entries in the
 * model's table tree. Bookmarks, comments and fields open a tail value at their start position and
 * close it at their end position.
 */
package com.lanrobex.office.word.history;

import android.util.SparseArray;

import com.lanrobex.office.word.chars.ContentRange;
import com.lanrobex.office.word.props.EmptyPropertySet;
import com.lanrobex.office.word.props.FieldNames;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.SingleProperty;
import com.lanrobex.office.word.sparse.PositionIndex;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The recorder models the text and updates the supplied EditableStory
 * instance.
 *
 */
public class RevisionRecorder implements ContentRange {

	public EditableStory model;
	/**
	 * Text length after the last appendText. End events key their entries at position - 1, the
	 * last character appended: appending "ab\n" from empty leaves position 3 and puts the entry at
	 * 2.
	 */
	private int position;
	/**
	 * The pending fields are paired by the setter that fills them, not by name.
	 * setSectionProperties fills pendingParaProps for the section tree, setParagraphProperties
	 * fills pendingCharProps for the paragraph tree, and setRunProperties fills
	 * pendingSectionProps for the span tree. Each is reset to null once written.
	 */
	private PropertySet pendingParaProps;
	private PropertySet pendingCharProps;
	private PropertySet pendingSectionProps;

	/**
	 * Holds the properties of one open level until they are written to
	 * the table tree
	 */
	static class ListLevelTracker {
		private static String TAG = "tableLoader";

		/**
		 * Held weakly, yet every method dereferences owner.get() without a null check, so a
		 * tracker is only used while its recorder is reachable.
		 */
		private WeakReference<RevisionRecorder> owner;
		
		private int level = 0;
		/**
		 * Position where this level began; it stays -1 until beginLevel records it.
		 */
		private int levelStartPos = -1;
		
		private PropertySet sectionProps;
		private PropertySet endProps;
		private PropertySet paraProps;
		
		public ListLevelTracker(RevisionRecorder owner) {
			this.owner = new WeakReference<RevisionRecorder>(owner);
			sectionProps = null;
			endProps = null;
			paraProps = null;
		}
		
		public void endPara() {
			applyParaProps();
			paraProps = null;
		}
		
		public void endSectionLevel() {
			applyEndProps();
			endProps = null;
		}
		
		/**
		 * Writes the table properties, then notifies the whole table span only at depth 1.
		 * endTable calls this before popping the stack, so depth 1 means the outermost table is
		 * closing.
		 */
		public void endLevelTail() {
			applySectionProps();
			if (owner.get().levelDepth() == 1) {
				owner.get().model.notifyRangeChanged(
						levelStartPos, 
						owner.get().position - levelStartPos);
			}
		}

		/**
		 * Apply the paragraph properties as the cell properties
		 */
		private void applyParaProps() {
			PositionIndex index = owner.get().model.getTableTree();
			int pos = owner.get().position;
			
			TableNode node;
			int lvl = level;
			
			// nextIndexOf returning pos itself means an entry already sits at this position, so
			// that entry is reused rather than replaced.
			if (pos == index.nextIndexOf(pos)) {
				node = (TableNode) index.getObject(pos);
			} else {
				node = new TableNode();
				node.baseValue = lvl;
			}
			
			// A level with no cell properties set still gets EmptyPropertySet, so the node never
			// holds null here.
			if (paraProps == null) {
				paraProps = EmptyPropertySet.INSTANCE;
			}
			node.cellProperties = paraProps;
			index.put(node, pos);
		}
		
		/**
		 * Apply the end properties as the row properties
		 */
		private void applyEndProps() {
			PositionIndex index = owner.get().model.getTableTree();
			int pos = owner.get().position;
			
			TableNode node;
			int lvl = level;
			boolean newNode = false;
			
			if (pos == index.nextIndexOf(pos)) {
				node = (TableNode) index.getObject(pos);
			} else {
				node = new TableNode();
				newNode = true;
				node.baseValue = lvl;
			}
			
			// An existing node keeps the cell properties already written by endPara; only a fresh
			// node needs them filled in.
			if (newNode) {
				if (paraProps == null) {
					paraProps = EmptyPropertySet.INSTANCE;
				}
				node.cellProperties = paraProps;
			}
			
			if (endProps == null) {
				endProps = EmptyPropertySet.INSTANCE;
			}
			node.rowProperties = endProps;
			index.put(node, pos);
		}
		
		/**
		 * Apply the section properties as the table properties
		 */
		private void applySectionProps() {
			PositionIndex index = owner.get().model.getTableTree();
			int pos = owner.get().position;
			
			TableNode node;
			int lvl = level;
			boolean newNode = false;
			
			if (pos == index.nextIndexOf(pos)) {
				node = (TableNode) index.getObject(pos);
			} else {
				node = new TableNode();
				newNode = true;
				node.baseValue = lvl;
			}
			
			if (newNode) {
				if (paraProps == null) {
					paraProps = EmptyPropertySet.INSTANCE;
				}
				node.cellProperties = paraProps;
			}
			
			// Row properties written by an earlier endRow at this position are kept; they are only
			// filled in when absent.
			if (node.rowProperties == null) {
				if (endProps == null) {
					endProps = EmptyPropertySet.INSTANCE;
				}
				node.rowProperties = endProps;
			}
			
			if (sectionProps == null) {
				sectionProps = EmptyPropertySet.INSTANCE;
			}
			node.tableProperties = sectionProps;
			index.put(node, pos);
		}

		/**
		 * Registers the start of this level in the table tree
		 */
		private void updateLevel() {
			PositionIndex index = owner.get().model.getTableTree();
			int pos = levelStartPos;
			
			TableNode node;
			
			// A second level starting at the same position bumps the existing node's count.
			// Otherwise the count is one more than the table depth there, so a table opened where
			// the depth is 0 gets 1.
			if (pos == index.nextIndexOf(pos)) {
				node = (TableNode) index.getObject(pos);
				node.setRefCount(node.getEffectiveCount()+1);
			} else {
				node = new TableNode();
				node.setRefCount(owner.get().model.tableDepthAt(levelStartPos)+1);
				index.put(node, pos);
			}
			
			// This value becomes the baseValue of every node this tracker later creates.
			level = node.refCount;
		}
		
		public void setParaProps(PropertySet paraProps) {
			this.paraProps = paraProps;
		}

		public void setEndProps(PropertySet endProps) {
			this.endProps = endProps;
		}
		
		public void setSectionProps(PropertySet sectionProps) {
			this.sectionProps = sectionProps;
		}

		public void beginLevel() {
			levelStartPos = owner.get().position;
			updateLevel();
		}
	}
	/**
	 * Open table levels, innermost last. Table set and end calls act only on the top entry and do
	 * nothing when the stack is empty.
	 */
	private ArrayList<ListLevelTracker> levelStack = new ArrayList<ListLevelTracker>();
	
	/**
	 * Stack of open field references. endField pops the most recent, so fields close in the
	 * reverse order of opening.
	 */
	private ArrayList<FieldNames> tableRefs = new ArrayList<FieldNames>();
	
	/**
	 * Comment properties keyed by the index passed to startComment; each entry is removed when
	 * that comment ends.
	 */
	private SparseArray<SingleProperty> styleMap = new SparseArray<SingleProperty>();
	
	/**
	 * Position where the last table ended; startTable compares it with position to detect two
	 * tables with no text between them.
	 */
	private int lastLevelEndPos = 0;

	/**
	 * Start of the current paragraph, used to size the range in its change notification.
	 */
	private int lastParaStart;

	/**
	 * Start of the current run, used by endRun and flush to size the notified range.
	 */
	private int lastSectionStart;

	RevisionRecorder(EditableStory model) {
		this.model = model;
	}

	@Override
	public void endBookmark(PropertySet charProps) {
		// Closes, at the current position, the value opened by startBookmark.
		model.namedStyles.setValueAt(position, charProps);
	}

	@Override
	public void endCell() {
		ListLevelTracker level  = currentLevel();
		if (level != null) {
			level.endPara();
		}
	}

	@Override
	public void endComment(int index) {
		// An index with no open startComment is ignored.
		PropertySet parent = styleMap.get(index);

		if (parent != null) {
			// Remove the style
			styleMap.remove(index);
			
			model.paragraphStyles.setValueAt(position, parent);
		}
	}

	@Override
	public void endField() {
		// Requires an earlier startFieldResult; with the list empty, get(-1) throws
		// IndexOutOfBoundsException.
		int top = tableRefs.size()-1;
		FieldNames ref = tableRefs.get(top);
		tableRefs.remove(top);
		
		model.tableStyles.setValueAt(position, ref);
	}

	@Override
	public void endParagraph() {
		if (pendingCharProps == null) {
			pendingCharProps = EmptyPropertySet.INSTANCE;
		}
		
		IndexedPropertyList paraProps = new IndexedPropertyList(
				pendingCharProps, 0);
		model.paragraphTree.put(paraProps, position - 1);
		
		// Inside a table, per-paragraph notifications are suppressed; endLevelTail notifies the
		// whole table instead.
		if (!hasLevels()) {
			model.notifyRangeChanged(lastParaStart, position - lastParaStart);
		}
		
		lastParaStart = position;
		pendingCharProps = null;
	}

	@Override
	public void endRow() {
		ListLevelTracker level = currentLevel();
		if (level != null) {
			level.endSectionLevel();
			
			// The bottom level has stopped
			if (levelStack.size() <= 1) {
				model.notifyPrepare();
			}
		}
	}

	@Override
	public void endSection() {
		if (pendingParaProps == null) {
			pendingParaProps = EmptyPropertySet.INSTANCE;
		}
		
		IndexedPropertyList paraProps = new IndexedPropertyList(
				pendingParaProps, 0);
		model.sectionTree.put(paraProps, position - 1);
		pendingParaProps = null;
	}

	@Override
	public void endRun() {
		if (pendingSectionProps == null) {
			pendingSectionProps = EmptyPropertySet.INSTANCE;
		}
		
		IndexedPropertyList sectionProps = new IndexedPropertyList(
				pendingSectionProps, 0);
		model.spanTree.put(sectionProps, position - 1);
		
		if (!hasLevels()) {
			model.notifyRangeChanged(lastSectionStart, position - lastSectionStart);
		}
		
		lastSectionStart = position;
		pendingSectionProps = null;
	}

	@Override
	public void endTable() {
		ListLevelTracker level  = currentLevel();
		if (level != null) {
			level.endLevelTail();
		}
		
		int index = levelStack.size() - 1;
		if (index >= 0) {
			levelStack.remove(index);
			lastLevelEndPos = position;
		}
	}

	private ListLevelTracker currentLevel() {
		int index = levelStack.size() - 1;
		return index >= 0 ? levelStack.get(index) : null;
	}

	private boolean hasLevels() {
		return levelStack.size() > 0;
	}
	
	@Override
	public void finish() {
		// Clears the model's navigator once recording ends.
		model.navigator  = null;
	}

	/**
	 * Notifies the range from the last section start to the current position
	 */
	public void flush() {
		// Unlike endRun, this notifies even while table levels are open, covering text appended
		// since the last run ended.
		model.notifyRangeChanged(lastSectionStart, position - lastSectionStart);
	}

	@Override
	public void setCellProperties(PropertySet paraProps) {
		ListLevelTracker level = currentLevel();
		if (level != null) {
			level.setParaProps(paraProps);
		}
	}

	@Override
	public void setParagraphProperties(PropertySet pendingCharProps) {
		this.pendingCharProps = pendingCharProps;
	}

	@Override
	public void setSectionProperties(PropertySet pendingParaProps) {
		this.pendingParaProps = pendingParaProps;
	}

	@Override
	public void setRunProperties(PropertySet pendingSectionProps) {
		this.pendingSectionProps = pendingSectionProps;
	}

	@Override
	public void setTableProperties(PropertySet tableProps) {
		ListLevelTracker level = currentLevel();
		if (level != null) {
			level.setSectionProps(tableProps);
		}
	}

	@Override
	public void setRowProperties(PropertySet rowProps) {
		ListLevelTracker level = currentLevel();
		if (level != null) {
			level.setEndProps(rowProps);
		}
	}

	@Override
	public void startBookmark(PropertySet parent) {
		// Setup tail value to be used in future
		model.namedStyles.setTail(position, parent);
	}

	@Override
	public void startComment(int index) {
		// Each comment index gets its own property set, stored so that endComment can close the
		// same one.
		SingleProperty set = new SingleProperty(1300, IntProperty.of(index));
		styleMap.append(index,  set);
		
		// Setup tail value to be used in future
		model.paragraphStyles.setTail(position, set);
	}

	@Override
	public void startFieldResult(FieldNames ref) {
		// The reference is both opened as a tail value and pushed for endField to pop.
		model.tableStyles.setTail(position, ref);
		tableRefs.add(ref);
	}

	/**
	 * Starts a new level. If the previous level ended at the current
	 * position, an empty paragraph is added first.
	 */
	@Override
	public void startTable() {
		// Two tables back to back would otherwise start at the same position in the table tree; an
		// empty paragraph separates them.
		if (lastLevelEndPos == position) {
			appendText("\n");
			endParagraph();
		}

		ListLevelTracker level = new ListLevelTracker(this);
		level.beginLevel();
		levelStack.add(level);
	}
	
	/*
	 * Count of total levels.
	 * Empty is 0
	 * Top is 1
	 * And so forth
	 */
	private int levelDepth() {
		return levelStack.size();
	}

	@Override
	public void appendText(CharSequence seq) {
		model.textStore.appendText(seq);
		// position follows the store's length2, so it counts all text appended so far, not just
		// this call.
		position = model.textStore.length2();
		
		// notifyPrepare is held back while a table is open; endRow on the outermost level sends it
		// instead.
		if (!hasLevels()) {
			model.notifyPrepare();
		}
	}
}
