/*
 * Builds one shared PropertyCollection of paragraph defaults, keyed by the int ids declared here,
 * which the resolvers read last when a paragraph, its list and its styles leave a property unset.
 * The static block first registers the class with ConstantNameRegistry, then creates
 * DEFAULT_PROPERTIES and fills it. The keys it uses are compile-time constants, so they already
 * hold their values even though they are declared below the block. LIST_ID, LIST_LEVEL and TABS
 * get no default, so a lookup of them can end in null. The three non-final ints are
 * tab-measurement settings that are read on each call, not property ids.
 */
package com.lanrobex.office.word.props;

public class DefaultDocumentProperties extends PropertyCollection {

	private static final long serialVersionUID = 1L;

	public static final DefaultDocumentProperties DEFAULT_PROPERTIES;
	
	static{
		// A ClassNotFoundException is only printed; the defaults below are built either way.
		try {
			ConstantNameRegistry
					.registerClass(Class
							.forName("com.lanrobex.office.word.props.DefaultDocumentProperties"));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		DEFAULT_PROPERTIES = new DefaultDocumentProperties();

		// LEFT_INDENT has the same id, 200, as this key, so readers asking for LEFT_INDENT find
		// this zero.
		DEFAULT_PROPERTIES.putProperty(DefaultDocumentProperties.LEFT_INDENT_DEFAULT_KEY, IntProperty.ZERO);
		DEFAULT_PROPERTIES.putProperty(DefaultDocumentProperties.FIRST_LINE_INDENT, IntProperty.ZERO);
		DEFAULT_PROPERTIES.putProperty(DefaultDocumentProperties.RIGHT_INDENT, IntProperty.ZERO);
		DEFAULT_PROPERTIES.putProperty(DefaultDocumentProperties.OUTLINE_LEVEL, IntProperty.of(0));
		DEFAULT_PROPERTIES.putProperty(DefaultDocumentProperties.SPACE_BEFORE, IntProperty.ZERO);
		DEFAULT_PROPERTIES.putProperty(DefaultDocumentProperties.SPACE_AFTER, IntProperty.ZERO);
		DEFAULT_PROPERTIES.putProperty(DefaultDocumentProperties.LINE_SPACING, IntProperty.of(0));
		DEFAULT_PROPERTIES.putProperty(DefaultDocumentProperties.SPACING_RULE, IntProperty.of(240));
		DEFAULT_PROPERTIES.putProperty(DefaultDocumentProperties.KEEP_WITH_NEXT, BoolValue.FALSE_VALUE);
		DEFAULT_PROPERTIES.putProperty(DefaultDocumentProperties.BORDER_TOP_COLOR, ColorValue.AUTO);
		DEFAULT_PROPERTIES.putProperty(DefaultDocumentProperties.BORDER_BOTTOM_COLOR, ColorValue.AUTO);
		DEFAULT_PROPERTIES.putProperty(DefaultDocumentProperties.BORDER_LEFT_WIDTH, IntProperty.of(0));
		// The right, top and bottom widths default to Border.NIL, while the left width above
		// defaults to an IntProperty, so the value type stored at these border ids is not uniform.
		DEFAULT_PROPERTIES.putProperty(DefaultDocumentProperties.BORDER_RIGHT_WIDTH, Border.NIL);
		DEFAULT_PROPERTIES.putProperty(DefaultDocumentProperties.BORDER_TOP_WIDTH, Border.NIL);
		DEFAULT_PROPERTIES.putProperty(DefaultDocumentProperties.BORDER_BOTTOM_WIDTH, Border.NIL);
		DEFAULT_PROPERTIES.putProperty(DefaultDocumentProperties.BORDER_LEFT_STYLE, Border.NIL);
		DEFAULT_PROPERTIES.putProperty(DefaultDocumentProperties.BORDER_RIGHT_STYLE, Border.NIL);
		DEFAULT_PROPERTIES.putProperty(DefaultDocumentProperties.BORDER_SPACING, Border.NIL);
		DEFAULT_PROPERTIES.putProperty(DefaultDocumentProperties.RTL, BoolValue.FALSE_VALUE);
	}

	private static final int LEFT_INDENT_DEFAULT_KEY = 200;
	
	public static final int FIRST_LINE_INDENT = 201;
	
	public static final int RIGHT_INDENT = 202;
	
	/**
	 * Same id as the private LEFT_INDENT_DEFAULT_KEY; this public name is the one
	 * ParagraphProperties.getLeftIndent reads.
	 */
	public static final int LEFT_INDENT = 200;
	
	public static final int SPACE_BEFORE = 203;
	
	public static final int SPACE_AFTER = 204;

	/**
	 * Minimum twips between tab stops.
	 */
	public static int MINIMUM_TAB_GAP = 360;
	
	public static final int LINE_SPACING = 205;

	public static final int SPACING_RULE = 206;
	
	public static final int OUTLINE_LEVEL = 208;
	
	public static final int LIST_ID = 209;
	
	public static final int LIST_LEVEL = 210;
	
	/**
	 * Twips to increase by between the tab stops if no stop is present
	 */
	public static int  DEFAULT_TAB_STOP = 720;
	
	/**
	 * Paragraph is kept together with the one immediately following it.
	 */
	public static final int KEEP_WITH_NEXT = 207;

	/**
	 * Spacing that ParagraphProperties.measureRightOffset uses past the last tab stop; because it
	 * is not final, a change affects every later measurement.
	 */
	public static int DEFAULT_HANGING_INDENT = 720;
	
	public static final int RTL = 220;
	
	// borders
	public static final int BORDER_TOP_COLOR = 211;
	public static final int BORDER_BOTTOM_COLOR=212;
	public static final int BORDER_LEFT_WIDTH=213;
	public static final int  BORDER_RIGHT_WIDTH=214;
	public static final int  BORDER_TOP_WIDTH=215;
	public static final int BORDER_BOTTOM_WIDTH=216;
	public static final int BORDER_LEFT_STYLE=217;
	public static final int  BORDER_RIGHT_STYLE=218;
	public static final int BORDER_SPACING=219;
	
	/**
	 * Tab stops
	 */
	public static final int TABS = 221;
}
