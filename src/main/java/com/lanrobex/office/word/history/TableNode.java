/*
 * Holds one table tree entry: a reference count, a fallback base value, and optional cell, row and
 * table property sets. The three query methods accept only the cellProperties, tableRowProperties
 * and tableProperties keys and throw IllegalArgumentException for any other. ReferenceCounter
 * adjusts refCount and deletes the node once it is unreferenced and carries no property sets.
 */
package com.lanrobex.office.word.history;

import com.lanrobex.office.word.props.PropertyKeys;
import com.lanrobex.office.word.props.PropertySet;

import java.io.Serializable;

class TableNode implements Serializable, Cloneable {

	private static final long serialVersionUID = -3444512853962857304L;
	int refCount;
	int baseValue;
	PropertySet cellProperties;
	PropertySet rowProperties;
	PropertySet tableProperties;
	
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copyNode();
    }

    public TableNode() {
		refCount = 0;
		baseValue = 0;
		cellProperties = null;
		rowProperties = null;
		tableProperties = null;
	}
	
	/**
	 * Copies both counts directly and stores the copy() result of each non-null property set;
	 * clone returns the same result.
	 */
	protected TableNode copyNode() {
		TableNode result = new TableNode();
		result.refCount = refCount;
		result.baseValue = baseValue;
		if(cellProperties != null) {
			result.cellProperties = cellProperties.copy();
		}
		if(rowProperties != null) {
			result.rowProperties = rowProperties.copy();
		}
		if(tableProperties != null) {
			result.tableProperties = tableProperties.copy();
		}
		return result;
	}
	
	public int getEffectiveCount() {
		// A node with table properties counts as zero; otherwise a positive refCount wins. For
		// example, refCount 0 with baseValue 2 gives 2, and refCount 3 gives 3.
		if(tableProperties == null) {
			return refCount > 0 ? refCount : baseValue;
		}
		return 0;
	}
	
	public PropertySet getProperties(PropertyKeys key) {
		PropertySet props;
		if(key == PropertyKeys.cellProperties) {
			 props = cellProperties;
		} else if(key == PropertyKeys.tableRowProperties) {
			 props = rowProperties;
		} else if(key == PropertyKeys.tableProperties) {
			 props = tableProperties;
		} else {
			throw new IllegalArgumentException("Not a table element.");
		}
		return props;
	}
	
	public final boolean isApplicable(PropertyKeys key) {

		if (key == PropertyKeys.cellProperties) {
			// Cell properties are hidden whenever this node has a table entry.
			return tableProperties == null;
		} else if (key == PropertyKeys.tableRowProperties) { // it applies if there is any ref count, or
																// a row entry and no table entry
			return refCount > 0 || (rowProperties != null && tableProperties == null);
		} else if (key == PropertyKeys.tableProperties) { // it applies if there is any ref count
			return refCount > 0;
		} else {
			throw new IllegalArgumentException("Not a table element.");
		}
	}
	
	public final boolean isPresent(PropertyKeys key) {
		if(key == PropertyKeys.cellProperties) {
			 return cellProperties != null;
		} else if(key == PropertyKeys.tableRowProperties) {
			 return rowProperties != null;
		} else if(key == PropertyKeys.tableProperties) {
			 return tableProperties != null;
		} else {
			throw new IllegalArgumentException("Not a table element.");
		}
	}

	void setRefCount(int refCount) {
		this.refCount = refCount;

	}
}
