/*
 * Property value that holds a PropertyBuilder by reference; EMPTY wraps PropertyBuilder.EMPTY.
 */
package com.lanrobex.office.word.props;

public class PropertyHolder extends ReferenceValue {

	private static final long serialVersionUID = -2627788208698723897L;

	public static final PropertyHolder EMPTY = new PropertyHolder(PropertyBuilder.EMPTY);
	
	public PropertyHolder(PropertyBuilder builder) {
		super(builder);
	}

}
