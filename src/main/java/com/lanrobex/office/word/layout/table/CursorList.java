/*
 * Static helpers that treat a list of ElementCursors as a path through the box tree, outermost
 * first and innermost last. The walking methods push a cursor when they descend into a child box
 * and pop it when it runs out of siblings. shiftRange and shiftAll push size or length changes
 * from the innermost cursor outward.
 */
package com.lanrobex.office.word.layout.table;

import com.lanrobex.office.word.layout.box.Box;
import com.lanrobex.office.word.layout.box.ElementCursor;
import com.lanrobex.office.word.layout.box.LeafBox;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class CursorList {
	/**
	 * Visitor called on each leaf box; STOP ends the walk and any other value continues it.
	 */
	public interface Checker {
		public static final int STOP = 0;
		public static final int CONTINUE = 1;

		int check(LeafBox box);
	}

	/**
	 * Copies each cursor, so a walk can move the copies without moving the caller's cursors.
	 */
	public static List extractItems(List cursorList) {
		int n = cursorList.size();
		ArrayList ret = new ArrayList(n);
		for (int i = 0; i < n; i++) {
			ElementCursor cursor = (ElementCursor) cursorList.get(i);
			ret.add(cursor.copy());
		}
		return ret;
	}

	// Walks backwards over copies of the cursors, descending into non-leaf
	// boxes, until the checker stops or no cursor is left.
	public static void filterReverse(List cursorList, CursorList.Checker checker) {
		List items = CursorList.extractItems(cursorList);
		int i = items.size() - 1;
		ElementCursor item;
		while (true) {
			item = (ElementCursor) items.get(i);
			while (true) {
				if (item.hasPrevious()) {
					Box prev = item.previous();
					if ((prev instanceof LeafBox) == false) {
						Box box = prev;
						// For a container box, the cursor found at its last offset is advanced
						// with next() and pushed, so the outer loop resumes inside that container.
						int offset = box.getLength() - 1;
						ElementCursor newItem = box.find(offset);
						if (newItem != null) {
							newItem.next();
							items.add(newItem);
							i++;
						}

						break;
					}
					if (checker.check((LeafBox) prev) != CursorList.Checker.STOP) {
						break;
					}
					return;
				}
				items.remove(i);
				i--;
				if (i < 0)
					return;
				item = (ElementCursor) items.get(i);
			}
		}
	}

	/**
	 * Descends until the innermost cursor reaches offset, adding the lengths of skipped children
	 * to pos. For example, with children of lengths 4 and 5 and offset 7, the first child is
	 * skipped (pos 4), and the second would reach 9, so find(3) opens a deeper cursor. Needs a
	 * non-empty list.
	 */
	public static int advanceToOffset(List<ElementCursor> cursorList, int offset) {
		int pos = 0;
		int i = cursorList.size() - 1;
		ElementCursor cursor = cursorList.get(i);
		while (true) {
			if (cursor.hasNext() == false) {
				cursorList.remove(i);
				i--;
				if (i < 0) {
					break;
				} else {
					cursor = cursorList.get(i);
					cursor.next();
				}
			} else {
				int newPos = pos + cursor.peek().getLength();
				if (newPos <= offset) {
					pos = newPos;
					cursor.next();
				} else {
					cursor = cursor.peek().find(offset - pos);
					if (cursor == null) {
						break;
					}
					cursorList.add(cursor);
					i++;
					cursor.peek();
					pos += cursor.getOffset();
				}
			}
		}
		return pos;
	}

	public static void shiftRange(List list, int dx, int dy) {
		ListIterator iter = list.listIterator(list.size());
		ElementCursor ec = null;
		if (iter.hasPrevious()) {
			ec = (ElementCursor) iter.previous();
		}
		while (ec != null) {
			int oldWidth = 0;
			int oldHeight = 0;

			ElementCursor prev = null;
			Box prevBox = null;
			if (iter.hasPrevious()) {
				prev = (ElementCursor) iter.previous();
				prevBox = prev.peek();
				// The parent's size is read before the child changes, so the difference afterwards
				// is the growth passed to the next outer level.
				oldWidth = prevBox.getWidth();
				oldHeight = prevBox.getHeight();
			}
			ec.peek();
			ec.adjustSize(dx, dy);
			if (prevBox != null) {
				dx = prevBox.getWidth() - oldWidth;
				dy = prevBox.getHeight() - oldHeight;
			}

			ec = prev;
		}
	}

	public static void shiftAll(List list, int dx) {
		ListIterator iter = list.listIterator(list.size());
		ElementCursor ec = null;
		if (iter.hasPrevious()) {
			ec = (ElementCursor) iter.previous();
		}
		while (ec != null) {
			ec.peek();
			ec.adjustLength(dx);
			if (iter.hasPrevious()) {
				ec = (ElementCursor) iter.previous();
			} else {
				ec = null;
			}
		}
	}

}
