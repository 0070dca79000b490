package com.lanrobex.office.word.binaryio;

import com.lanrobex.office.word.props.DefaultProperties2;
import com.lanrobex.office.word.props.ParaProps;
import com.lanrobex.office.word.props.ParagraphProperties2;
import com.lanrobex.office.word.props.WidthValue;

import java.util.ArrayList;

/**
 * Keeps a stack of ParaProps for nesting and a separate list of per-item ParaProps. The stack
 * always starts with one default entry, so peek works straight after construction.
 */
public class PropertyStack {
	ParagraphProperties2 tableProps = new ParagraphProperties2();
	DefaultProperties2 rowProps = new DefaultProperties2();
	ArrayList<ParaProps> stack = new ArrayList<ParaProps>();
	ArrayList<ParaProps> list = new ArrayList<ParaProps>();
	int level;
	/** The cell of the row being read. */
	int cell;
	/** The properties handed to the cells of that row, which its definition fills at its end. */
	ArrayList<ParaProps> cells = new ArrayList<ParaProps>();

	public PropertyStack() {
		pushDefault();
	}

	public void pushDefault() {
		stack.add(new ParaProps());
	}

	public ParaProps get(int i) {
		return list.get(i);
	}

	public boolean isValidRange(int left, int right) {
		return left >= 0 && right <= list.size() && left <= right;
	}

	/**
	 * Only valid on an empty list. Fills it with cp fresh entries, so zero or a negative cp adds
	 * none.
	 */
	public void resize(short cp) {
		if (list.size() != 0)
			throw new AssertionError();
		list.clear();
		for (int i = 0; i < cp; ++i) {
			list.add(new ParaProps());
		}

	}

	public void pop() {
		if (stack.isEmpty())
			throw new AssertionError();
		stack.remove(stack.size() - 1);
	}

	/**
	 * tableProps is kept as is, while rowProps is replaced and the stack goes back to a single
	 * default entry.
	 */
	public void reset() {
		stack.clear();
		list.clear();
		rowProps = new DefaultProperties2();
		pushDefault();
	}

	public ParaProps peek() {
		if (stack.isEmpty())
			throw new AssertionError();
		return stack.get(stack.size() - 1);
	}

	/**
	 * Adds cp identical entries at index, each carrying property 503 set to the given width.
	 */
	public void insert(short index, short cp, int width) {
		for (int i = 0; i < cp; ++i) {
			ParaProps props = new ParaProps();
			props.putProperty(503, new WidthValue(2, width));
			list.add(index, props);
		}
	}

	/**
	 * The properties of the current cell. The row's definition comes with its end mark, after
	 * its cells; endRow fills them from it.
	 */
	public ParaProps getCellProperties() {
		while (cells.size() <= cell)
			cells.add(new ParaProps());
		return cells.get(cell);
	}

	public void nextCell() {
		cell++;
	}

	/**
	 * Called on the paragraph that ends a row, before the row's definition is read into this
	 * stack: that definition starts from empty cells and a fresh row.
	 */
	public void prepareRowEnd() {
		reset();
	}

	/** The row is written: its cells take its definition; the next row starts at its first cell. */
	public void endRow() {
		for (int i = 0; i < cells.size() && i < list.size(); i++)
			cells.get(i).mergeFrom(list.get(i));
		cells.clear();
		cell = 0;
	}

	public final DefaultProperties2 getRowProps() {
		return rowProps;
	}

	public final ParagraphProperties2 getTableProps() {
		return tableProps;
	}

	/**
	 * Merges stack entries into list entries pairwise only when both have the same length; any
	 * mismatch leaves everything unchanged.
	 */
	public void applyStack() {
		if (stack.size() == list.size()) {
			int minSize = Math.min(stack.size(), list.size());
			for (int i = 0; i < minSize; ++i) {
				ParaProps listProps = list.get(i);
				listProps.mergeFrom(stack.get(i));
			}

		}
	}
}
