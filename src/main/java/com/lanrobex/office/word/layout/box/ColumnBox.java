package com.lanrobex.office.word.layout.box;

import java.util.ArrayList;
import java.util.NoSuchElementException;

/**
 * A column of boxes stacked top to bottom: the lines of paragraphs and the tables between them.
 * The root of a story's layout is one, and so is every table cell. Its length, height and width
 * are read from the children each time, so a changed child needs no bookkeeping here.
 */
public class ColumnBox extends Box {
	protected final ArrayList<Box> children = new ArrayList<Box>();

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public int getLength() {
		int length = 0;
		for (int i = 0; i < children.size(); i++)
			length += children.get(i).getLength();
		return length;
	}

	@Override
	public int getHeight() {
		int height = getTopInset() + getBottomInset();
		for (int i = 0; i < children.size(); i++)
			height += children.get(i).getHeight();
		return height;
	}

	@Override
	public int getWidth() {
		int width = 0;
		for (int i = 0; i < children.size(); i++)
			width = Math.max(width, children.get(i).getWidth());
		return width;
	}

	/** Space above the first child. */
	protected int getTopInset() {
		return 0;
	}

	/** Space below the last child. */
	protected int getBottomInset() {
		return 0;
	}

	/**
	 * The cursor at the child holding offset; past the last child it is at the end.
	 */
	@Override
	public TableIterator find(int offset) {
		TableIterator cursor = new TableIterator();
		while (cursor.index < children.size()) {
			int length = children.get(cursor.index).getLength();
			if (offset < cursor.baseX + length)
				break;
			cursor.moveBase(cursor.index + 1);
			cursor.index++;
		}
		return cursor;
	}

	@Override
	protected void clear() {
		for (int i = 0; i < children.size(); i++)
			children.get(i).free();
		children.clear();
	}

	/**
	 * Holds the offsets of one child, base, and moves them one child at a time, so a child whose
	 * size changed while it was current is measured with its new size.
	 */
	public class TableIterator implements ElementCursor {
		int index;
		int current = -1;
		int base;
		int baseX;
		int baseY = getTopInset();

		void moveBase(int to) {
			while (base < to) {
				Box box = children.get(base++);
				baseX += box.getLength();
				baseY += box.getHeight();
			}
			while (base > to) {
				Box box = children.get(--base);
				baseX -= box.getLength();
				baseY -= box.getHeight();
			}
		}

		private int currentIndex() {
			return current >= 0 ? current : index;
		}

		@Override
		public boolean hasNext() {
			return index < children.size();
		}

		@Override
		public boolean hasPrevious() {
			return index > 0;
		}

		@Override
		public Box next() {
			if (index >= children.size())
				throw new NoSuchElementException();
			moveBase(index);
			current = index++;
			return children.get(current);
		}

		@Override
		public Box previous() {
			if (index <= 0)
				throw new NoSuchElementException();
			current = --index;
			moveBase(index);
			return children.get(current);
		}

		@Override
		public Box currentCell() {
			moveBase(index);
			current = index;
			return children.get(index);
		}

		@Override
		public int nextIndex() {
			return index;
		}

		@Override
		public int previousIndex() {
			return index - 1;
		}

		@Override
		public int getXOffset() {
			moveBase(currentIndex());
			return baseX;
		}

		@Override
		public int getYOffset() {
			moveBase(currentIndex());
			return baseY;
		}

		/**
		 * Inserts before the child next() returns, which next() still returns afterwards.
		 */
		@Override
		public void add(Object box) {
			moveBase(currentIndex());
			children.add(index, (Box) box);
			index++;
			current = -1;
			moveBase(index);
		}

		/**
		 * Removes the current child; the offsets of the ones after it drop by its size.
		 */
		@Override
		public void remove() {
			if (current < 0)
				throw new IllegalStateException();
			moveBase(current);
			children.remove(current);
			if (index > current)
				index--;
			current = -1;
		}

		@Override
		public void set(Object box) {
			if (current < 0)
				throw new IllegalStateException();
			moveBase(current);
			children.set(current, (Box) box);
		}

		@Override
		public ElementCursor copy() {
			TableIterator copy = new TableIterator();
			copy.index = index;
			copy.current = current;
			copy.base = base;
			copy.baseX = baseX;
			copy.baseY = baseY;
			return copy;
		}

		@Override
		public void updateSpan(int deltaWidth, int deltaHeight) {
			// The column's size is summed from its children when asked for.
		}

		@Override
		public void adjustHeight(int delta) {
			// The column's length is summed from its children when asked for.
		}
	}
}
