/*
 * Undo entry for an update over the range from start to start + length. After the base redo or
 * undo runs, each formatting tree whose matching undo record is null has the range removed on redo
 * or shifted back in on undo, and the story is then notified.
 */
package com.lanrobex.office.word.history;

public class RangeUpdate extends UndoableHistory
{
	private static final long serialVersionUID = -3257431045769695219L;
	
	int start;
	int length;
	
	RangeUpdate(EditableStory document, int start, int length)
	{
		super(document);
		this.start = start;
		this.length = length;
	}

	@Override
	public void redo()
	{
		super.redo();
		
		int pos = start;
		int end = start + length;
		EditableStory doc = model;
		if (charUndo == null)
			doc.spanTree.removeRange(pos, end);
		if (piecesUndo == null)
			doc.paragraphTree.removeRange(pos, end);
		if (paraUndo == null)
			doc.sectionTree.removeRange(pos, end);
		// The table tree is offset by one: with start 10 and length 5 this calls removeRange(11,
		// 16), while the other trees get removeRange(10, 15).
		if (sectionUndo == null)
			doc.tableTree.removeRange(pos + 1, end + 1);
		doc.notifyRangeUpdated(start, length);
		if (piecesUndo != null)
			doc.notifyRangeChanged(start, doc.paragraphTree.nextIndexOf(start) - start + 1);
	}

	@Override
	public void undo()
	{
		super.undo();
		
		int pos = start;
		EditableStory doc = model;
		if (charUndo == null)
			doc.spanTree.shiftValues(pos, length);
		if (piecesUndo == null)
			doc.paragraphTree.shiftValues(pos, length);
		if (paraUndo == null)
			doc.sectionTree.shiftValues(pos, length);
		if (sectionUndo == null)
			doc.tableTree.shiftValues(pos + 1, length);
		doc.notifyAttributeChanged(start, length);
		if (piecesUndo != null)
		{
			int end = start + length;
			doc.notifyRangeChanged(end, doc.paragraphTree.nextIndexOf(end) - end + 1);
		}
	}
}
