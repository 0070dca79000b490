package com.lanrobex.office.escher;

import java.util.ArrayList;

/**
 * An Escher container: a header and the records it holds, in file order.
 */
public class RecordGroup extends ChildRecord {
	private ArrayList<ChildRecord> children;

	public RecordGroup() {
		this(new ArrayList<ChildRecord>());
	}

	public RecordGroup(ArrayList<ChildRecord> children) {
		this.children = children;
	}

	public ArrayList<ChildRecord> getChildren() {
		return children;
	}

	/** The length of the body: each child's 8-byte header and body. */
	public int computeLength() {
		int length = 0;
		for (ChildRecord child : children) {
			length += 8 + (child instanceof RecordGroup ? ((RecordGroup) child).computeLength()
					: child.getLength());
		}
		return length;
	}
}
