package com.lanrobex.office.word.props;

import java.io.Serializable;

/**
 * A value held under an id in a {@link PropertySet}. Values compare with isEqual.
 */
public abstract class PropertyValue implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Put under an id to mark it as cleared: {@link PropertyReader#getProperty} then reads it as
	 * absent.
	 */
	public static final PropertyValue UNSET = new Unset();

	public abstract boolean isEqual(PropertyValue other);

	private static final class Unset extends PropertyValue {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isEqual(PropertyValue other) {
			return other instanceof Unset;
		}

		private Object readResolve() {
			return UNSET;
		}

		@Override
		public String toString() {
			return "UNSET";
		}
	}
}
