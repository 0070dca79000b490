/*
 * Keeps an ordered list of serializable items that lookup, equality, intersection and removal
 * compare by reference (==), not by equals, so two equal but distinct objects count as different
 * entries. Duplicates are allowed and insertion order is kept, and copy and clone share the same
 * item objects.
 */
package com.lanrobex.office.word.history;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An object list that checks pointer identities instead of equality.
 * 
 *
 */
class IdentityList implements Serializable, Cloneable {

	private static final long serialVersionUID = 6480428802953514153L;
	
	private ArrayList<Serializable> items;

	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	public IdentityList() {
		super();
		items = new ArrayList<Serializable>();
	}

	public void add(final Serializable item) {
		items.add(item);
	}

	public IdentityList copy() {
		try {
			IdentityList idl = (IdentityList) super.clone();
			// ArrayList.clone copies only the list, so the copy can gain or lose entries on its
			// own while still pointing at the same items.
			idl.items = (ArrayList<Serializable>) items.clone();
			return idl;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e); // shouldn't happen
		}
	}

	public boolean containsIdentity(final Serializable item) {
		for (int i = 0; i < items.size(); ++i) {
			if (items.get(i) == item) {
				return true;
			}
		}
		return false;
	}

	public boolean containsAll(final IdentityList idl) {
		return this.items.containsAll(idl.items);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof IdentityList)) {
			return false;
		}
		IdentityList other = (IdentityList) obj;
		int size = items.size();
		if (size != other.items.size()) {
			return false;
		}
		for (int i = 0; i < size; ++i) {
			// Elements must match by reference at every position, so the same items in another
			// order are unequal.
			if (items.get(i) != other.items.get(i)) {
				return false;
			}
		}
		return true;
	}

	public Serializable get(final int index) {
		return items.get(index);
	}

	public IdentityList intersect(final IdentityList idl) {
		IdentityList intersecton = new IdentityList();
		// Walks this list rather than the argument, so the result keeps this list's order and
		// repeats an item as often as it appears here; for example, [a, b, a] intersected with [a]
		// gives [a, a].
		for (int i = 0, size = items.size(); i < size; ++i) {
			Serializable item = items.get(i);
			if (idl.containsIdentity(item)) {
				intersecton.add(item);
			}
		}
		return intersecton;
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	void remove(final Serializable i) {
		// Removes by identity and drops only the first match.
		for (int k = 0; k < items.size(); ++k) {
			if (items.get(k) == i) {
				items.remove(k);
				return;
			}
		}
	}

	public int size() {
		return items.size();
	}

}
