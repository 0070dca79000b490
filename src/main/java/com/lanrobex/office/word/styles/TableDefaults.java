/*
 * Factory for fresh default property sets; each call returns a new object. The table set holds the
 * same three fixed values that StyleSheet.ensureDefaults puts in its default paragraph properties.
 * The list set holds the single value that ensureDefaults starts its table properties with.
 */
package com.lanrobex.office.word.styles;

import com.lanrobex.office.word.props.DefaultDocumentProperties;
import com.lanrobex.office.word.props.DefaultValues;
import com.lanrobex.office.word.props.IntProperty;

public class TableDefaults {
	public static DefaultDocumentProperties createDefaultTableProps() {
		DefaultDocumentProperties defaultTableProps = new DefaultDocumentProperties();
		defaultTableProps.putProperty(204,
				IntProperty.of(200));
		defaultTableProps.putProperty(206,
				IntProperty.of(276));
		defaultTableProps
				.putProperty(205, IntProperty.of(0));
		return defaultTableProps;
	}

	public static DefaultValues createDefaultListProps() {
		DefaultValues props = new DefaultValues();
		props.putProperty(107, IntProperty.of(22));
		return props;
	}
}
