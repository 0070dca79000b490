/*
 * Undoable command that sets one of a table node's cell, row or table property sets at a fixed
 * position in the story's table index. apply reuses the node stored exactly at that position or
 * starts a new one, then fills the slot chosen by kind and stores the node. revert empties that
 * same slot and may remove the node from the index.
 */
package com.lanrobex.office.word.history;

import com.lanrobex.office.undo.Command;
import com.lanrobex.office.word.props.PropertyKeys;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.sparse.PositionIndex;

public class CellPropertyChange extends Command
{
	private static final long serialVersionUID = 6474538371543539272L;

	private int position;
	private EditableStory document;
	private PropertySet value;
	private PropertyKeys kind;
	
	public CellPropertyChange(EditableStory document, int pos, PropertySet value, PropertyKeys kind)
	{
		this.document = document;
		this.position = pos;
		this.value = value;
		this.kind = kind;
	}
	
	/**
	 * Drops the story and value references; apply and revert both dereference document, so neither
	 * may run after this.
	 */
	@Override
	public void clear()
	{
		document = null;
		value = null;
	}

	@Override
	public void apply()
	{
		PositionIndex map = document.getTableTree();
		
		int tps = document.tableDepthAt(position);
		TableNode table;
		// nextIndexOf returns position itself only when a node is stored at exactly that position;
		// otherwise a fresh node is started at the table depth found there.
		if (position == map.nextIndexOf(position))
		{
			table = (TableNode) map.getObject(position);
		}
		else
		{
			table = new TableNode();
			table.baseValue = tps;
		}
		// Any other kind leaves every slot unchanged, though the node is still stored below.
		if (kind == PropertyKeys.cellProperties)
			table.cellProperties = value;
		else if (kind == PropertyKeys.tableRowProperties)
			table.rowProperties = value;
		else if (kind == PropertyKeys.tableProperties)
			table.tableProperties = value;
		map.put(table, position);
	}

	@Override
	public void revert()
	{
		PositionIndex map = document.getTableTree();
		if (position == map.nextIndexOf(position))
		{
			TableNode table = (TableNode) map.getObject(position);
			if (kind == PropertyKeys.cellProperties)
				table.cellProperties = null;
			else if (kind == PropertyKeys.tableRowProperties)
				table.rowProperties = null;
			else if (kind == PropertyKeys.tableProperties)
				table.tableProperties = null;
			// If the node is unreferenced and cell, row and table properties
			// are all cleared, the node is no longer needed
			if (table.refCount <= 0
					&& table.cellProperties == null
					&& table.rowProperties == null
					&& table.tableProperties == null)
			{
				map.removeRange(position, position + 1); 
			}
		}
	}
}
