/*
 * A property set that holds exactly one key and value; it reports itself non-empty even when that
 * value is null, and answers null for every other key.
 */
package com.lanrobex.office.word.props;

public class SingleProperty extends PropertySet {
	private static final long serialVersionUID = 8513339656266782441L;
	
	int index;
	PropertyValue value;

	public SingleProperty(int index, PropertyValue value) {
		this.index = index;
		this.value = value;
	}

	@Override
	public void applyTo(PropertyCollection dst) {
		dst.putProperty(index, value);
	}

	@Override
	public PropertyValue getRawProperty(int key) {
		return (key == index ? value : null);
	}

	@Override
	public boolean isEmpty() {
		return false;
	}
}
