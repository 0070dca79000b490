/*
 * Style sheet for a document. Styles are kept in a DedupList keyed by style name. For each of the
 * four style types, addStyle records the last added style flagged as default, together with its
 * index. DefaultStyles reads those indexes and adds built-in styles where they are -1, and
 * resolveDefaults runs this for the main built-ins. ensureDefaults fills the default paragraph and
 * table property sets when they are null. Serialization writes only the list and the two property
 * sets; readExternal rebuilds the default-style fields from the items.
 */
package com.lanrobex.office.word.styles;

import com.lanrobex.office.util.DedupList;
import com.lanrobex.office.word.chars.Document;
import com.lanrobex.office.word.props.DefaultDocumentProperties;
import com.lanrobex.office.word.props.DefaultValues;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.UnderlineValue;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

public class StyleSheet extends DedupList {
	public static final String PLAIN_TEXT_CHAR = "Plain Text Char";

	public static final String PLAIN_TEXT = "Plain Text";

	public static final String HYPERLINK = "Hyperlink";

	public static final String HEADING_1_CHAR = "Heading 1 Char";

	public static final String HEADING_1 = "heading 1";

	public static final String HEADING = "heading";

	PropertySet defaultParagraphProps;

	PropertySet defaultTableProps;

	/**
	 * Default-style indexes, one per type, -1 until a style flagged as default is added or read
	 * back.
	 */
	private int characterStyleIndex = -1;

	private int paragraphStyleIndex = -1;

	private int tableStyleIndex = -1;

	private int listIndex = -1;

	private TableStyle tableStyle;

	private ParagraphStyle paragraphStyle;

	private ListStyle listStyle;

	private CharacterStyle characterStyle;

	public StyleSheet() {
	}

	public StyleSheet(StyleSheet source, boolean fromDocument[]) {
		super(source, fromDocument);
	}

	/**
	 * The index comes from addUnique, and registerStyle records it if the style is flagged as
	 * default.
	 */
	public int addStyle(Style style) {
		int result = addUnique(style);
		registerStyle(style, result);
		return result;
	}

	/**
	 * A later default style of the same type replaces the earlier one as the default.
	 * Other styles are only stored.
	 */
	private void registerStyle(Style style, int index) {
		if (style.isDefaultStyle()) {
			switch (style.getType()) {
			case Style.TYPE_CHARACTER:
				characterStyle = (CharacterStyle) style;
				characterStyleIndex = index;
				break;
			case Style.TYPE_LIST:
				listStyle = (ListStyle) style;
				listIndex = index;
				break;
			case Style.TYPE_PARAGRAPH:
				paragraphStyle = (ParagraphStyle) style;
				paragraphStyleIndex = index;
				break;
			case Style.TYPE_TABLE:
				tableStyle = (TableStyle) style;
				tableStyleIndex = index;
				break;
			}
		}
	}

	/**
	 * Default Paragraph Font is resolved first, which the Hyperlink style needs as its base. The
	 * returned indexes are discarded.
	 */
	public void resolveDefaults(Document doc) {
		DefaultStyles.getDefaultParagraphFontId(doc);
		DefaultStyles.getNormalId(doc);
		DefaultStyles.getNormalTableId(doc);
		DefaultStyles.getNoListId(doc);
		DefaultStyles.findStyleId(HYPERLINK, doc);
	}

	public ListStyle getListStyle() {
		return listStyle;
	}

	public int getListIndex() {
		return listIndex;
	}

	public PropertySet getDefaultParagraphProps() {
		return defaultParagraphProps;
	}

	public ParagraphStyle getParagraphStyle() {
		return paragraphStyle;
	}

	public int getParagraphStyleIndex() {
		return paragraphStyleIndex;
	}

	public PropertySet getDefaultTableProps() {
		return defaultTableProps;
	}

	public CharacterStyle getCharacterStyle() {
		return characterStyle;
	}

	public int getCharacterStyleIndex() {
		return characterStyleIndex;
	}

	public TableStyle getTableStyle() {
		return tableStyle;
	}

	public int getTableStyleIndex() {
		return tableStyleIndex;
	}

	/**
	 * Returns the name lookup result as it is, -1 when there is no Hyperlink style. Unlike
	 * DefaultStyles.findStyleId, it never adds one.
	 */
	public int getHyperlinkStyleId() {
		int idx = findStyleIndex(HYPERLINK);
		return idx != -1 ? idx : -1;
	}

	/**
	 * Items are keyed by style name, and findStyleIndex lookups go by this key.
	 */
	@Override
	protected String keyOf(Serializable item) {
		return nameOf((Style) item);
	}

	protected String nameOf(Style style) {
		return style.getName();
	}

	public PropertySet getParagraphStyleProps(int basedOnId) {
		Style style = (Style) getItem(basedOnId);
		PropertySet props = (style != null && style instanceof ParagraphStyle) ? ((ParagraphStyle) style)
				.getParagraphProps()
				: null;
		return props;
	}

	/**
	 * ParagraphStyle extends CharacterStyle, so paragraph styles also pass this check. Any other
	 * type, or a missing item, gives null.
	 */
	public PropertySet getCharacterStyleProps(int basedOnId) {
		Style style = (Style) getItem(basedOnId);
		PropertySet props = (style != null && style instanceof CharacterStyle) ? ((CharacterStyle) style)
				.getCharacterProps()
				: null;
		return props;
	}

	public Style getStyle(int index) {
		return (Style) getItem(index);
	}

	public int findStyleIndex(String itemName) {
		return findIndex(itemName);
	}

	public int getStyleCount() {
		return getSize();
	}

	/**
	 * Fills only the property sets that are still null, so values set through the setters or read
	 * back are kept. The table set needs doc to look up the Calibri font index for its three
	 * UnderlineValue entries.
	 */
	public void ensureDefaults(Document doc) {
		if (defaultParagraphProps == null) {
			DefaultDocumentProperties defaultParagraphProps = new DefaultDocumentProperties();
			defaultParagraphProps.putProperty(204,
					IntProperty.of(200));
			defaultParagraphProps.putProperty(
					206,
					IntProperty.of(276));
			defaultParagraphProps.putProperty(205,
					IntProperty.of(0));
			this.defaultParagraphProps = defaultParagraphProps;
		}
		if (defaultTableProps == null) {
			DefaultValues props = new DefaultValues();
			props.putProperty(107, IntProperty.of(22));
			int fontId = doc.getFontIndex("Calibri");
			props.putProperty(100, new UnderlineValue(fontId, 7)); 
					
			props.putProperty(102, new UnderlineValue(fontId, 7));
			props.putProperty(103, new UnderlineValue(fontId, 7));
			this.defaultTableProps = props;
		}
	}

	@Override public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		super.readExternal(in);
		// writeExternal does not write the default-style fields, so they are rebuilt here from the
		// items read by super. Null items are skipped.
		for (int i = 0, n = items.size(); i < n; ++i) {
			Style style = (Style) items.get(i);
			if (style != null) {
				registerStyle(style, i);
			}
		}
		// Read in the same order writeExternal writes them, so changing one side requires changing
		// the other.
		defaultParagraphProps = (PropertySet) in.readObject();
		defaultTableProps = (PropertySet) in.readObject();
	}

	public void setDefaultParagraphProps(PropertySet defaultParagraphProps) {
		this.defaultParagraphProps = defaultParagraphProps;
	}

	public void setDefaultTableProps(PropertySet defaultTableProps) {
		this.defaultTableProps = defaultTableProps;
	}

	@Override public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeObject(defaultParagraphProps);
		out.writeObject(defaultTableProps);
	}

	public void linkStyles(int styleId, int basedOnId) {
		// no-op
	}
}
