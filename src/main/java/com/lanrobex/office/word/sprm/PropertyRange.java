package com.lanrobex.office.word.sprm;

import java.util.Arrays;

/**
 * A span from start up to limit, with a value. Ordering uses limit only, while equals compares
 * start, limit and value.
 */
public abstract class PropertyRange implements Cloneable, Comparable {
	private int start;
	private int limit;
	protected Object value;

	protected PropertyRange(int start, int limit, Object value) {
		this.start = start;
		this.limit = limit;
		this.value = value;
		// A negative start is clamped to 0. Limit is not checked.
		if (this.start < 0) {
			System.err
					.println("A property claimed to start before zero, at "
							+ this.start
							+ "! "
							+ "Resetting it to zero, and hoping for the best");
			this.start = 0;
		}
	}

	/**
	 * Shifts the span for the removal of size positions at deleteOffset. Example, deleting 5 at
	 * 12: [10,20) becomes [10,15) and [30,40) becomes [25,35). A span wholly inside the deleted
	 * part collapses to empty at deleteOffset.
	 */
	public void adjustForDelete(int deleteOffset, int size) {
		int deleteLimit = deleteOffset + size;

		// A span that ends at or before the deletion is untouched, so limit is exclusive.
		if (limit <= deleteOffset)
			return;

		if (start < deleteLimit) {
			if (limit < deleteLimit)
				limit = deleteOffset;
			else
				limit -= size;

			start = Math.min(deleteOffset, start);
		} else {
			limit -= size;
			start -= size;
		}
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
	
	/**
	 * Any object other than a PropertyRange raises ClassCastException. Ranges with equal limits
	 * compare as 0 even when their starts differ.
	 */
	@Override
	public synchronized int compareTo(Object o)
	{
		return compareRange( (PropertyRange)o );
	}

	/**
	 * Compares the ranges represented by this object and another
	 * <code>PropertyRange</code>. PropertyRanges are compared by their ending
	 * limits.
	 * 
	 * @param pr
	 *            The <code>PropertyRange</code> to compare this object to
	 * @return 0 if both limits are equal, 1 if this limit is greater, -1
	 *         otherwise
	 */
	public int compareRange(PropertyRange pr) {
		int otherLimit = pr.getLimit();
		if (limit == otherLimit)
			return 0;
		else if (limit >= otherLimit)
			return 1;
		return -1;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = sameRange(obj);
		if (!result)
			return false;

		Object otherValue = ((PropertyRange) obj).value;
		// Byte-array values are compared by content; other values use their own equals.
		if (value instanceof byte[] && otherValue instanceof byte[])
			return Arrays.equals((byte[]) value, (byte[]) otherValue);
		else {
			result = value.equals(otherValue);
		}

		return result;
	}

	public int getLimit() {
		return limit;
	}

	public int getStart() {
		return start;
	}

	/**
	 * Returns <code>true</code> if these two <code>PropertyRange</code>s
	 * describe ranges that overlap exactly.
	 * 
	 * @param pr
	 *            the <code>PropertyRange</code> to compare this object against.
	 * @return <code>true</code> if both describe ranges identical to this
	 *         object's, <code>false</code> otherwise
	 */
	protected boolean sameRange(Object pr) {
		PropertyRange range = (PropertyRange) pr;
		return (range.getStart() == this.start && range.getLimit() == this.limit);
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setStart(int start) {
		this.start = start;
	}
}
