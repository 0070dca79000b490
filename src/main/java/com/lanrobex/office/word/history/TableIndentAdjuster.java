package com.lanrobex.office.word.history;

import com.lanrobex.office.word.props.PropertyKeys;
import com.lanrobex.office.word.sparse.PositionIndex;
import com.lanrobex.office.word.sparse.PositionIterator;

/**
 * Corrects the reference count of the table node just before the range
 * by the stored indent: it is lowered after the range is applied and
 * raised again before the range is reverted.
 */
public class TableIndentAdjuster extends ListBackedAction
{
	private static final long serialVersionUID = 3125600487614995019L;

	private int indent = 0;

	public TableIndentAdjuster(int start, int length)
	{
		super(start, length);
	}

	@Override
	public void applyTo(PositionIndex map)
	{
		super.applyTo(map);
		if (indent > 0)
		{
			// Adjust the table map to include the indent in first node
			PositionIterator it = map.iteratorAt(start - 1);
			if (it.nextPosition() != start - 1) 
				// start - 1 should have a table node if indent > 0
				return;
			TableNode table = (TableNode) it.next();
			if (!table.isApplicable(PropertyKeys.tableProperties))
				return;
			int tableRefCount = table.getEffectiveCount() - indent;
			if (tableRefCount <= 0)
				return; // (inconsistent state: row count goes to 0)
			table.setRefCount(tableRefCount);
		}
	}

	void setIndent(int indent)
	{
		if (indent <= 0 || start < 2)
			return;
		this.indent = indent;
	}

	@Override
	public void revertTo(PositionIndex map)
	{
		if (indent > 0)
		{
			// Adjust the table map to include the indent in first node
			PositionIterator it = map.iteratorAt(start - 1);
			if (it.nextPosition() != start - 1) 
				// start - 1 should have a table node if indent > 0
				return;
			TableNode table = (TableNode) it.next();
			if (!table.isApplicable(PropertyKeys.tableProperties))
				return;
			int tableRefCount = table.getEffectiveCount() + indent;
			table.setRefCount(tableRefCount);
		}
		super.revertTo(map);
	}
}
