/*
 * Undoable application of a property set to a range of span nodes. apply does the first
 * application: it creates boundary nodes where the range edges fall inside an existing span,
 * inserts them through redo, then adds the properties under this action's version to each node in
 * the range. undo and redo only remove or reinsert those boundary nodes, and clear drops the
 * versioned properties from the touched nodes.
 */
package com.lanrobex.office.word.history;

import com.lanrobex.office.undo.Command;
import com.lanrobex.office.word.chars.ImageSource;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.sparse.PositionIndex;
import com.lanrobex.office.word.sparse.PositionIterator;

import java.util.ArrayList;

public class ParagraphRangeFormatAction extends Command {
	private static final long serialVersionUID = -1791784700080742715L;

	public ParagraphRangeFormatAction(EditableStory editor, int startIndex, int endIndex,
			PropertySet formatParameters) {
		this.editor = editor;
		// Both bounds are stored one lower, e.g. arguments 5 and 10 give 4 and 9; change
		// notifications add the 1 back.
		this.startIndex = startIndex - 1;
		this.endIndex = endIndex - 1;
		this.properties = formatParameters;
		this.version = editor.getVersion();
	}

	public void apply() {
		PositionIndex spans = editor.getSpanTree();
		if(startIndex >= 0) {
			int startPoint = spans.nextIndexOf(startIndex);
			// A boundary node copying the span that covers startIndex is made only when no node
			// sits exactly there.
			if(startIndex != startPoint)
				previousNode = new IndexedPropertyList(((IndexedPropertyList) spans.getObject(startPoint)).copy(), version);
		}
		int endPoint = spans.nextIndexOf(endIndex);
		if(endIndex != endPoint) {
			// The end boundary keeps the old span at version-1 and also carries the new
			// properties, so the loop below stops before a node at endIndex to avoid adding them
			// twice.
			nextNode = new IndexedPropertyList(((IndexedPropertyList) spans.getObject(endPoint)).copy(), version-1);
			nextNode.add(properties, version);
		}
		redo();
		PositionIterator paragraphs = spans.iteratorAt(startIndex+1);
		while(paragraphs.hasNext() && ((paragraphs.nextPosition() <= endIndex) && ((nextNode == null) || (paragraphs.nextPosition() != endIndex)))) {
			IndexedPropertyList paragraphRange = (IndexedPropertyList) paragraphs.next();
			paragraphRange.add(properties, version);
			touchedNodes.add(paragraphRange);
		}
	}

	@Override
	public void clear() {
		for(IndexedPropertyList temp: (ArrayList<IndexedPropertyList>) touchedNodes)
			temp.clear(version);
		touchedNodes.clear();
		// Property 121 holds an image entry id; that entry is removed only if it is still the last
		// one.
		int mediaId = properties.getInt(121, -1);
		if(mediaId >= 0) {
			ArrayList<ImageSource> entries = editor.getDocument().entries;
			if(entries.size() - 1 == mediaId)
				entries.remove(mediaId);
		}
		editor = null;
		properties = null;
		previousNode = null;
		nextNode = null;
	}

	@Override
	public void redo() {
		PositionIndex spans = editor.getSpanTree();
		if(previousNode != null) {
			int startPoint = spans.nextIndexOf(startIndex);
			// Nodes are put only into empty positions, so the redo inside apply and later redos
			// never insert a boundary twice.
			if(startPoint != startIndex)
				spans.put(previousNode, startIndex);
		}
		if(nextNode != null) {
			int endPoint = spans.nextIndexOf(endIndex);
			if(endPoint != endIndex)
				spans.put(nextNode, endIndex);
		}
		editor.notifyRangeChanged(startIndex+1, endIndex - startIndex);
	}

	@Override
	public void undo() {
		PositionIndex spans = editor.getSpanTree();
		if(previousNode != null) {
			int startPoint = spans.nextIndexOf(startIndex);
			if(startPoint == startIndex)
				spans.removeRange(startPoint, startPoint + 1);
		}
		if(nextNode != null) {
			int endPoint = spans.nextIndexOf(endIndex);
			if(endPoint == endIndex) {
				spans.removeRange(endPoint, endPoint + 1);
			}
		}
		editor.notifyRangeChanged(startIndex+1, endIndex - startIndex);
	}

	private IndexedPropertyList previousNode;
	private IndexedPropertyList nextNode;
	private ArrayList touchedNodes = new ArrayList();
	private EditableStory editor;
	private int startIndex;
	int endIndex;
	private PropertySet properties;
	private int version;
}
