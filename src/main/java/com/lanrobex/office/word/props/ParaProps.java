package com.lanrobex.office.word.props;

/**
 * Table cell properties, ids 500 and up. INSTANCE holds the defaults; EMPTY sets nothing.
 */
public class ParaProps extends PropertyCollection {
	private static final long serialVersionUID = 1L;

	public static final ParaProps INSTANCE = new ParaProps();

	public static final ParaProps EMPTY = new ParaProps();

	static {
		INSTANCE.putProperty(503, WidthValue.AUTO_ZERO); // width
	}

	/**
	 * Takes over the ids of other that this set lacks.
	 */
	public void mergeFrom(ParaProps other) {
		for (int size = other.properties.size(), i = 0; i < size; ++i) {
			int key = other.properties.keyAt(i);
			if (this.properties.get(key) == null) {
				this.properties.put(key, other.properties.valueAt(i));
			}
		}
	}
}
