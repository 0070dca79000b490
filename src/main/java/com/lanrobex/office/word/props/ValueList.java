package com.lanrobex.office.word.props;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A property value that holds a list of {@link ListItem} objects.
 */
public class ValueList extends PropertyValue {
	private static final long serialVersionUID = -6064899620691623830L;
	protected ArrayList items;

	/**
	 * The given list is kept, not copied; a null list leaves items null.
	 */
	public ValueList(ArrayList items) {
		if (items != null)
			this.items = items;
	}

	@Override
	public boolean isEqual(PropertyValue x) {
		if (!(x instanceof ValueList))
			return false;
		final ValueList xl = (ValueList) x;
		// Sizes must match first; items are then compared pairwise in order with their equals.
		if (items.size() != xl.size())
			return false;
		final Iterator<?> it1 = items.iterator();
		final Iterator<?> it2 = xl.items.iterator();
		while (it1.hasNext())
			if (!it1.next().equals(it2.next()))
				return false;
		return true;
	}

	public Object get(int i) {
		return items.get(i);
	}

	/**
	 * Each item is cloned into a new list, so changes to the copy leave this value untouched.
	 */
	public ArrayList copyItems() {
		final ArrayList result = new ArrayList();
		for (final Iterator<?> it = items.iterator(); it.hasNext();) {
			result.add((((ListItem) it.next()).clone()));
		}
		return result;
	}

	public ListItem getItem(int i) {
		return (ListItem) items.get(i);
	}

	/**
	 * The number of items in the list.
	 */
	public int size() {
		return items.size();
	}

	@Override
	public String toString() {
		// Items are concatenated with no separator.
		String result = this.getClass().getSimpleName() + "[";
		final Iterator<?> it = items.iterator();
		while (it.hasNext()) {
			result += ((ListItem) it.next()).toString();
		}
		return result + "]";
	}

}
