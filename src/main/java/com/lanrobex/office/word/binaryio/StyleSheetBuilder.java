/*
 * Writes a style sheet to a binary stream as a header followed by one entry per istd. The
 * constructor assigns every style an istd. Slots 0–14 are fixed: normal, headings 1–9, the
 * character style, the table style and the list style, with 13 and 14 left empty. All other styles
 * are numbered from 15 in style-index order. initWriters builds the sprm writers around that
 * mapping, and writeStylesheet uses buildStdEntry for each entry's header fields and the
 * build*Props helpers for its property blocks. The constructor and initWriters must run before
 * writeStylesheet, because the helpers read the writer fields.
 */
package com.lanrobex.office.word.binaryio;

import android.util.SparseIntArray;

import com.lanrobex.compound.CompoundOutputStream;
import com.lanrobex.office.word.chars.Document;
import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.DefaultDocumentProperties;
import com.lanrobex.office.word.props.DefaultValues;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.styles.CharacterStyle;
import com.lanrobex.office.word.styles.ListStyle;
import com.lanrobex.office.word.styles.ParagraphStyle;
import com.lanrobex.office.word.styles.Style;
import com.lanrobex.office.word.styles.StyleSheet;
import com.lanrobex.office.word.styles.TableStyle;
import com.lanrobex.office.word.sprm.StyleSheetReader;
import com.lanrobex.office.word.sprm.ListTable;
import com.lanrobex.office.word.sprm.SprmWriter;
import com.lanrobex.office.word.sprm.CharacterSprmWriter;
import com.lanrobex.util2.ByteArrayBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

public class StyleSheetBuilder {
	
	// built-in style identifiers, keyed by lowercase style name
	public static final HashMap<String, Integer> builtinStyleIds = new HashMap<String, Integer>();
	static {
		// Several names share one id, such as "annotation text" and "comment text", or "normal
		// table" and "table normal", so lookups by either name give the same code.
		builtinStyleIds.put("normal", 0x00);
		builtinStyleIds.put("heading 1", 0x01);
		builtinStyleIds.put("heading 2", 0x02);
		builtinStyleIds.put("heading 3", 0x03);
		builtinStyleIds.put("heading 4", 0x04);
		builtinStyleIds.put("heading 5", 0x05);
		builtinStyleIds.put("heading 6", 0x06);
		builtinStyleIds.put("heading 7", 0x07);
		builtinStyleIds.put("heading 8", 0x08);
		builtinStyleIds.put("heading 9", 0x09);
		builtinStyleIds.put("index 1", 0x0A);
		builtinStyleIds.put("index 2", 0x0B);
		builtinStyleIds.put("index 3", 0x0C);
		builtinStyleIds.put("index 4", 0x0D);
		builtinStyleIds.put("index 5", 0x0E);
		builtinStyleIds.put("index 6", 0x0F);
		builtinStyleIds.put("index 7", 0x10);
		builtinStyleIds.put("index 8", 0x11);
		builtinStyleIds.put("index 9", 0x12);
		builtinStyleIds.put("toc 1", 0x13);
		builtinStyleIds.put("toc 2", 0x14);
		builtinStyleIds.put("toc 3", 0x15);
		builtinStyleIds.put("toc 4", 0x16);
		builtinStyleIds.put("toc 5", 0x17);
		builtinStyleIds.put("toc 6", 0x18);
		builtinStyleIds.put("toc 7", 0x19);
		builtinStyleIds.put("toc 8", 0x1A);
		builtinStyleIds.put("toc 9", 0x1B);
		builtinStyleIds.put("normal indent", 0x1C);
		builtinStyleIds.put("footnote text", 0x1D);
		builtinStyleIds.put("annotation text", 0x1E);
		builtinStyleIds.put("comment text", 0x1E);
		builtinStyleIds.put("header", 0x1F);
		builtinStyleIds.put("footer", 0x20);
		builtinStyleIds.put("index heading", 0x21);
		builtinStyleIds.put("caption", 0x22);
		builtinStyleIds.put("table of figures", 0x23);
		builtinStyleIds.put("envelope address", 0x24);
		builtinStyleIds.put("envelope return", 0x25);
		builtinStyleIds.put("footnote reference", 0x26);
		builtinStyleIds.put("annotation reference", 0x27);
		builtinStyleIds.put("comment reference", 0x27);
		builtinStyleIds.put("line number", 0x28);
		builtinStyleIds.put("page number", 0x29);
		builtinStyleIds.put("endnote reference", 0x2A);
		builtinStyleIds.put("endnote text", 0x2B);
		builtinStyleIds.put("table of authorities", 0x2C);
		builtinStyleIds.put("macro", 0x2D);
		builtinStyleIds.put("toa heading", 0x2E);
		builtinStyleIds.put("list", 0x2F);
		builtinStyleIds.put("list bullet", 0x30);
		builtinStyleIds.put("list number", 0x31);
		builtinStyleIds.put("list 2", 0x32);
		builtinStyleIds.put("list 3", 0x33);
		builtinStyleIds.put("list 4", 0x34);
		builtinStyleIds.put("list 5", 0x35);
		builtinStyleIds.put("list bullet 2", 0x36);
		builtinStyleIds.put("list bullet 3", 0x37);
		builtinStyleIds.put("list bullet 4", 0x38);
		builtinStyleIds.put("list bullet 5", 0x39);
		builtinStyleIds.put("list number 2", 0x3A);
		builtinStyleIds.put("list number 3", 0x3B);
		builtinStyleIds.put("list number 4", 0x3C);
		builtinStyleIds.put("list number 5", 0x3D);
		builtinStyleIds.put("title", 0x3E);
		builtinStyleIds.put("closing", 0x3F);
		builtinStyleIds.put("signature", 0x40);
		builtinStyleIds.put("default paragraph font", 0x41);
		builtinStyleIds.put("body text", 0x42);
		builtinStyleIds.put("body text indent", 0x43);
		builtinStyleIds.put("list continue", 0x44);
		builtinStyleIds.put("list continue 2", 0x45);
		builtinStyleIds.put("list continue 3", 0x46);
		builtinStyleIds.put("list continue 4", 0x47);
		builtinStyleIds.put("list continue 5", 0x48);
		builtinStyleIds.put("message header", 0x49);
		builtinStyleIds.put("subtitle", 0x4A);
		builtinStyleIds.put("salutation", 0x4B);
		builtinStyleIds.put("date", 0x4C);
		builtinStyleIds.put("body text first indent", 0x4D);
		builtinStyleIds.put("body text first indent 2", 0x4E);
		builtinStyleIds.put("note heading", 0x4F);
		builtinStyleIds.put("body text 2", 0x50);
		builtinStyleIds.put("body text 3", 0x51);
		builtinStyleIds.put("body text indent 2", 0x52);
		builtinStyleIds.put("body text indent 3", 0x53);
		builtinStyleIds.put("block text", 0x54);
		builtinStyleIds.put("hyperlink", 0x55);
		builtinStyleIds.put("followedhyperlink", 0x56);
		builtinStyleIds.put("strong", 0x57);
		builtinStyleIds.put("emphasis", 0x58);
		builtinStyleIds.put("document map", 0x59);
		builtinStyleIds.put("plain text", 0x5A);
		builtinStyleIds.put("e-mail signature", 0x5B);
		builtinStyleIds.put("html top of form", 0x5C);
		builtinStyleIds.put("html bottom of form", 0x5D);
		builtinStyleIds.put("normal (web)", 0x5E);
		builtinStyleIds.put("html acronym", 0x5F);
		builtinStyleIds.put("html address", 0x60);
		builtinStyleIds.put("html cite", 0x61);
		builtinStyleIds.put("html code", 0x62);
		builtinStyleIds.put("html definition", 0x63);
		builtinStyleIds.put("html keyboard", 0x64);
		builtinStyleIds.put("html preformatted", 0x65);
		builtinStyleIds.put("html sample", 0x66);
		builtinStyleIds.put("html typewriter", 0x67);
		builtinStyleIds.put("html variable", 0x68);
		builtinStyleIds.put("normal table", 0x69);
		builtinStyleIds.put("table normal", 0x69);
		builtinStyleIds.put("annotation subject", 0x6A);
		builtinStyleIds.put("comment subject", 0x6A);
		builtinStyleIds.put("no list", 0x6B);
		builtinStyleIds.put("outline list 1", 0x6C);
		builtinStyleIds.put("outline list 2", 0x6D);
		builtinStyleIds.put("outline list 3", 0x6E);
		builtinStyleIds.put("table simple 1", 0x6F);
		builtinStyleIds.put("table simple 2", 0x70);
		builtinStyleIds.put("table simple 3", 0x71);
		builtinStyleIds.put("table classic 1", 0x72);
		builtinStyleIds.put("table classic 2", 0x73);
		builtinStyleIds.put("table classic 3", 0x74);
		builtinStyleIds.put("table classic 4", 0x75);
		builtinStyleIds.put("table colorful 1", 0x76);
		builtinStyleIds.put("table colorful 2", 0x77);
		builtinStyleIds.put("table colorful 3", 0x78);
		builtinStyleIds.put("table columns 1", 0x79);
		builtinStyleIds.put("table columns 2", 0x7A);
		builtinStyleIds.put("table columns 3", 0x7B);
		builtinStyleIds.put("table columns 4", 0x7C);
		builtinStyleIds.put("table columns 5", 0x7D);
		builtinStyleIds.put("table grid 1", 0x7E);
		builtinStyleIds.put("table grid 2", 0x7F);
		builtinStyleIds.put("table grid 3", 0x80);
		builtinStyleIds.put("table grid 4", 0x81);
		builtinStyleIds.put("table grid 5", 0x82);
		builtinStyleIds.put("table grid 6", 0x83);
		builtinStyleIds.put("table grid 7", 0x84);
		builtinStyleIds.put("table grid 8", 0x85);
		builtinStyleIds.put("table list 1", 0x86);
		builtinStyleIds.put("table list 2", 0x87);
		builtinStyleIds.put("table list 3", 0x88);
		builtinStyleIds.put("table list 4", 0x89);
		builtinStyleIds.put("table list 5", 0x8A);
		builtinStyleIds.put("table list 6", 0x8B);
		builtinStyleIds.put("table list 7", 0x8C);
		builtinStyleIds.put("table list 8", 0x8D);
		builtinStyleIds.put("table 3d effects 1", 0x8E);
		builtinStyleIds.put("table 3d effects 2", 0x8F);
		builtinStyleIds.put("table 3d effects 3", 0x90);
		builtinStyleIds.put("table contemporary", 0x91);
		builtinStyleIds.put("table elegant", 0x92);
		builtinStyleIds.put("table professional", 0x93);
		builtinStyleIds.put("table subtle 1", 0x94);
		builtinStyleIds.put("table subtle 2", 0x95);
		builtinStyleIds.put("table web 1", 0x96);
		builtinStyleIds.put("table web 2", 0x97);
		builtinStyleIds.put("table web 3", 0x98);
		builtinStyleIds.put("balloon text", 0x99);
		builtinStyleIds.put("table grid", 0x9A);
		builtinStyleIds.put("table theme", 0x9B);
		builtinStyleIds.put("placeholder text", 0x9C);
		builtinStyleIds.put("no spacing", 0x9D);
		builtinStyleIds.put("light shading", 0x9E);
		builtinStyleIds.put("light list", 0x9F);
		builtinStyleIds.put("light grid", 0xA0);
		builtinStyleIds.put("medium shading 1", 0xA1);
		builtinStyleIds.put("medium shading 2", 0xA2);
		builtinStyleIds.put("medium list 1", 0xA3);
		builtinStyleIds.put("medium list 2", 0xA4);
		builtinStyleIds.put("medium grid 1", 0xA5);
		builtinStyleIds.put("medium grid 2", 0xA6);
		builtinStyleIds.put("medium grid 3", 0xA7);
		builtinStyleIds.put("dark list", 0xA8);
		builtinStyleIds.put("colorful shading", 0xA9);
		builtinStyleIds.put("colorful list", 0xAA);
		builtinStyleIds.put("colorful grid", 0xAB);
		builtinStyleIds.put("light shading accent 1", 0xAC);
		builtinStyleIds.put("light list accent 1", 0xAD);
		builtinStyleIds.put("light grid accent 1", 0xAE);
		builtinStyleIds.put("medium shading 1 accent 1", 0xAF);
		builtinStyleIds.put("medium shading 2 accent 1", 0xB0);
		builtinStyleIds.put("medium list 1 accent 1", 0xB1);
		builtinStyleIds.put("revision", 0xB2);
		builtinStyleIds.put("list paragraph", 0xB3);
		builtinStyleIds.put("quote", 0xB4);
		builtinStyleIds.put("intense quote", 0xB5);
		builtinStyleIds.put("medium list 2 accent 1", 0xB6);
		builtinStyleIds.put("medium grid 1 accent 1", 0xB7);
		builtinStyleIds.put("medium grid 2 accent 1", 0xB8);
		builtinStyleIds.put("medium grid 3 accent 1", 0xB9);
		builtinStyleIds.put("dark list accent 1", 0xBA);
		builtinStyleIds.put("colorful shading accent 1", 0xBB);
		builtinStyleIds.put("colorful list accent 1", 0xBC);
		builtinStyleIds.put("colorful grid accent 1", 0xBD);
		builtinStyleIds.put("light shading accent 2", 0xBE);
		builtinStyleIds.put("light list accent 2", 0xBF);
		builtinStyleIds.put("light grid accent 2", 0xC0);
		builtinStyleIds.put("medium shading 1 accent 2", 0xC1);
		builtinStyleIds.put("medium shading 2 accent 2", 0xC2);
		builtinStyleIds.put("medium list 1 accent 2", 0xC3);
		builtinStyleIds.put("medium list 2 accent 2", 0xC4);
		builtinStyleIds.put("medium grid 1 accent 2", 0xC5);
		builtinStyleIds.put("medium grid 2 accent 2", 0xC6);
		builtinStyleIds.put("medium grid 3 accent 2", 0xC7);
		builtinStyleIds.put("dark list accent 2", 0xC8);
		builtinStyleIds.put("colorful shading accent 2", 0xC9);
		builtinStyleIds.put("colorful list accent 2", 0xCA);
		builtinStyleIds.put("colorful grid accent 2", 0xCB);
		builtinStyleIds.put("light shading accent 3", 0xCC);
		builtinStyleIds.put("light list accent 3", 0xCD);
		builtinStyleIds.put("light grid accent 3", 0xCE);
		builtinStyleIds.put("medium shading 1 accent 3", 0xCF);
		builtinStyleIds.put("medium shading 2 accent 3", 0xD0);
		builtinStyleIds.put("medium list 1 accent 3", 0xD1);
		builtinStyleIds.put("medium list 2 accent 3", 0xD2);
		builtinStyleIds.put("medium grid 1 accent 3", 0xD3);
		builtinStyleIds.put("medium grid 2 accent 3", 0xD4);
		builtinStyleIds.put("medium grid 3 accent 3", 0xD5);
		builtinStyleIds.put("dark list accent 3", 0xD6);
		builtinStyleIds.put("colorful shading accent 3", 0xD7);
		builtinStyleIds.put("colorful list accent 3", 0xD8);
		builtinStyleIds.put("colorful grid accent 3", 0xD9);
		builtinStyleIds.put("light shading accent 4", 0xDA);
		builtinStyleIds.put("light list accent 4", 0xDB);
		builtinStyleIds.put("light grid accent 4", 0xDC);
		builtinStyleIds.put("medium shading 1 accent 4", 0xDD);
		builtinStyleIds.put("medium shading 2 accent 4", 0xDE);
		builtinStyleIds.put("medium list 1 accent 4", 0xDF);
		builtinStyleIds.put("medium list 2 accent 4", 0xE0);
		builtinStyleIds.put("medium grid 1 accent 4", 0xE1);
		builtinStyleIds.put("medium grid 2 accent 4", 0xE2);
		builtinStyleIds.put("medium grid 3 accent 4", 0xE3);
		builtinStyleIds.put("dark list accent 4", 0xE4);
		builtinStyleIds.put("colorful shading accent 4", 0xE5);
		builtinStyleIds.put("colorful list accent 4", 0xE6);
		builtinStyleIds.put("colorful grid accent 4", 0xE7);
		builtinStyleIds.put("light shading accent 5", 0xE8);
		builtinStyleIds.put("light list accent 5", 0xE9);
		builtinStyleIds.put("light grid accent 5", 0xEA);
		builtinStyleIds.put("medium shading 1 accent 5", 0xEB);
		builtinStyleIds.put("medium shading 2 accent 5", 0xEC);
		builtinStyleIds.put("medium list 1 accent 5", 0xED);
		builtinStyleIds.put("medium list 2 accent 5", 0xEE);
		builtinStyleIds.put("medium grid 1 accent 5", 0xEF);
		builtinStyleIds.put("medium grid 2 accent 5", 0xF0);
		builtinStyleIds.put("medium grid 3 accent 5", 0xF1);
		builtinStyleIds.put("dark list accent 5", 0xF2);
		builtinStyleIds.put("colorful shading accent 5", 0xF3);
		builtinStyleIds.put("colorful list accent 5", 0xF4);
		builtinStyleIds.put("colorful grid accent 5", 0xF5);
		builtinStyleIds.put("light shading accent 6", 0xF6);
		builtinStyleIds.put("light list accent 6", 0xF7);
		builtinStyleIds.put("light grid accent 6", 0xF8);
		builtinStyleIds.put("medium shading 1 accent 6", 0xF9);
		builtinStyleIds.put("medium shading 2 accent 6", 0xFA);
		builtinStyleIds.put("medium list 1 accent 6", 0xFB);
		builtinStyleIds.put("medium list 2 accent 6", 0xFC);
		builtinStyleIds.put("medium grid 1 accent 6", 0xFD);
		builtinStyleIds.put("medium grid 2 accent 6", 0xFE);
		builtinStyleIds.put("medium grid 3 accent 6", 0xFF);
		builtinStyleIds.put("dark list accent 6", 0x100);
		builtinStyleIds.put("colorful shading accent 6", 0x101);
		builtinStyleIds.put("colorful list accent 6", 0x102);
		builtinStyleIds.put("colorful grid accent 6", 0x103);
		builtinStyleIds.put("subtle emphasis", 0x104);
		builtinStyleIds.put("intense emphasis", 0x105);
		builtinStyleIds.put("subtle reference", 0x106);
		builtinStyleIds.put("intense reference", 0x107);
		builtinStyleIds.put("book title", 0x108);
		builtinStyleIds.put("bibliography", 0x109);
		builtinStyleIds.put("toc heading", 0x10A);
	}

	/**
	 * Index is the fixed istd slot 0–14 and the value is the style index placed there, or -1 when
	 * the slot is empty; writeStylesheet writes a 2-byte zero entry for every -1 slot.
	 */
	protected int[] outlineLevelIstds = new int[15];
	/**
	 * Style indices that already occupy a fixed slot; both the constructor's numbering loop and
	 * writeStylesheet skip these, so their counts of remaining styles agree.
	 */
	protected HashSet<Integer> builtinIds = new HashSet<Integer>();
	protected StyleSheet styleSheet;
	/**
	 * Maps a style index to its istd; the sprm writers and buildStdEntry use it to turn next,
	 * linked and based-on references into istds.
	 */
	protected SparseIntArray istdByStyleId = new SparseIntArray();
	protected SprmWriter paragraphSprms;
	protected CharacterSprmWriter characterSprms;
	protected SprmWriter tableSprms;
	
	/**
	 * Fails with AssertionError when the sheet has no paragraph or character style, or when either
	 * index is -1; a missing table or list style only leaves its slot at -1.
	 */
	public StyleSheetBuilder(StyleSheet styleSheet) {
		// need a normal style
		this.styleSheet = styleSheet;
		if ( styleSheet.getParagraphStyle() == null )
			throw new AssertionError();
		int normalIstd = styleSheet.getParagraphStyleIndex();
		if ( normalIstd == -1 ) {
			throw new AssertionError();
		}

		builtinIds.add(normalIstd);
		// The normal paragraph style always takes istd 0, and buildParagraphProps and
		// buildCharacterProps treat istd 0 as the place to merge in document defaults.
		outlineLevelIstds[0] = normalIstd;
		istdByStyleId.append(normalIstd, 0);
		// Heading slots start empty so that headings missing from the sheet produce empty entries
		// rather than stale values.
		for (int level=1; level<=9; level++) {
			outlineLevelIstds[level] = -1;
		}
		
		// styles named "heading 1" to "heading 9" take the slots 1-9
		for (int k=0; k<styleSheet.getStyleCount(); k++) {
			Style style = styleSheet.getStyle(k);
			String lowerName = style.getName().toLowerCase();
			// The name must be exactly nine characters with a final digit 1–9, so "heading 10" or
			// "heading" does not qualify; case is ignored through toLowerCase.
			if ( lowerName.startsWith("heading ") 
					&& lowerName.length()==9
					&& lowerName.charAt(8)>='1'
					&& lowerName.charAt(8)<='9' ) {
				// The digit becomes the slot number, e.g. "Heading 3": '3'+1-'1' = 3, so that
				// style takes istd 3 and outlineLevelIstds[3].
				int o = lowerName.charAt(8)+1-'1';
				int headingIndex = styleSheet.findStyleIndex(style.getName());
				// map the heading to its outline level
				builtinIds.add(headingIndex);
				istdByStyleId.append(headingIndex, o);
				// If two styles match the same heading number, the later one overwrites the slot,
				// although both stay in builtinIds.
				outlineLevelIstds[o] = headingIndex;
			}
		}

		if ( styleSheet.getCharacterStyle() == null  )
			throw new AssertionError();
		int cId = styleSheet.getCharacterStyleIndex();
		if ( cId == -1 ) {
			throw new AssertionError();
		}
		builtinIds.add(cId);
		// Slot 10 holds the character style; slots 11 and 12 below follow the same pattern for the
		// table and list styles, but those two may be absent.
		outlineLevelIstds[10] = cId;
		istdByStyleId.append(cId, 10);
		
		// table
		{
			int tableId = styleSheet.getTableStyleIndex();
			if ( tableId == -1 ) {
				outlineLevelIstds[11] = -1;
			} else {
				builtinIds.add(tableId);
				outlineLevelIstds[11] = tableId;
				istdByStyleId.append(tableId, 11);
			}
		}
		{
			int listDefault = styleSheet.getListIndex();
			if ( listDefault == -1 ) {
				outlineLevelIstds[12] = -1;
			} else {
				builtinIds.add(listDefault);
				outlineLevelIstds[12] = listDefault;
				istdByStyleId.append(listDefault, 12);
			}
		}
		
		// Slots 13 and 14 are never filled here, so writeStylesheet always writes them as empty
		// 2-byte entries.
		outlineLevelIstds[13] = -1;
		outlineLevelIstds[14] = -1;
		
		// map the remaining styles to the istds after the 15 fixed slots
		int istd = 15;
		for (int k=0; k<styleSheet.getStyleCount(); k++) {
			// This loop visits styles in the same order and with the same filter as the second
			// loop of writeStylesheet, so the istd recorded here matches the position each style
			// is written at.
			if ( !builtinIds.contains(k) ) {
				istdByStyleId.append(k, istd);
				istd++;
			}
		}
	}
	

	/**
	 * List styles write only their list properties, prefixed with the istd by the paragraph
	 * writer.
	 */
	private ByteArrayBuilder buildListProps(ListStyle style, int istd) {
		return paragraphSprms.toBytesWithPrefix(style.getListProps(), istd);
	}
	/**
	 * For istd 0 the paragraph properties are built from the sheet's default paragraph properties
	 * and then the style's own properties, applied in that order; other istds use only the style's
	 * own properties. The doc argument is required only for istd 0.
	 */
	private ByteArrayBuilder buildParagraphProps(ParagraphStyle style, int istd, Document doc) {
		if ( istd != 0 ) {
			return paragraphSprms.toBytesWithPrefixAlt(style.getParagraphProps(), istd);
		} else {
			// default style, inject default document properties
			if ( doc == null ) throw new AssertionError();
			DefaultDocumentProperties props = new DefaultDocumentProperties();
			PropertySet defaultProps = doc.getStyleSheet().getDefaultParagraphProps();
			if ( defaultProps != null )
				defaultProps.applyTo(props);
			PropertySet p = style.getParagraphProps(); 
			if ( p != null )
				p.applyTo(props);
			return paragraphSprms.toBytesWithPrefixAlt(props, istd);
		}
		
	}
	/**
	 * At istd 0 the defaults come from the sheet's getDefaultTableProps and are applied before the
	 * style's character properties; for any other istd only the style's own character properties
	 * are encoded.
	 */
	private ByteArrayBuilder buildCharacterProps(CharacterStyle style, int istd, Document doc) {
		if ( istd != 0 ) {
			return characterSprms.buildWithFlag(style.getCharacterProps(), false);
		} else {
			// default style, inject default document properties
			if ( doc == null ) throw new AssertionError();
			DefaultValues props = new DefaultValues();
			PropertySet defaultProps = doc.getStyleSheet().getDefaultTableProps();
			if ( defaultProps != null )
				defaultProps.applyTo(props);
			PropertySet p = style.getCharacterProps(); 
			if ( p != null )
				p.applyTo(props);
			return characterSprms.buildWithFlag(props, false);
		}
	}
	/**
	 * When the table style has no default part, a fresh builder stands in, so writeStdEntry still
	 * writes a length-prefixed block in this position.
	 */
	private ByteArrayBuilder buildTableConditionalProps(TableStyle style) {

		TableStyle.TableStylePart partStyle = style.getDefaultPart();
		ByteArrayBuilder tBuilder;
		if ( partStyle == null ) {
			
			tBuilder = new ByteArrayBuilder(1);
		} else {
			tBuilder = characterSprms.buildWithFlag(partStyle.getSpanProps(), false);
		}
		return tBuilder;
	}
	/**
	 * Paragraph-level properties of the table style's default part are encoded with the istd
	 * prefix; a missing default part again yields a fresh builder.
	 */
	private ByteArrayBuilder buildTableLevelProps(TableStyle style1, int istd) {
		TableStyle.TableStylePart partStyle = style1.getDefaultPart();
		ByteArrayBuilder tBuilder;
		if ( partStyle == null ) {
			
			tBuilder = new ByteArrayBuilder(1);
		} else {
			tBuilder = paragraphSprms.toBytesWithPrefixAlt(partStyle.getParagraphProps(), istd);
		}
		return tBuilder;
	}
	private ByteArrayBuilder buildTableStyleProps(TableStyle style) {
		return tableSprms.toBytesDocument(style);
	}

	/**
	 * Must be called before writeStylesheet, because every build*Props helper reads these fields.
	 * Each writer receives the istd mapping built in the constructor.
	 */
	public void initWriters(ListTable listTable) {
		paragraphSprms = new SprmWriter(istdByStyleId, styleSheet, listTable, null);
		tableSprms = new SprmWriter(istdByStyleId, styleSheet, listTable, null);
		characterSprms = new CharacterSprmWriter(istdByStyleId);
	}
	
	/**
	 * Fills the fixed header fields of one style entry: the built-in code, the kind, the next and
	 * linked istds, the style's own istd, the flags and the based-on istd. Each value is merged
	 * into its field through the mask's setShortValue or setShortBoolean.
	 */
	private StyleSheetReader.FontEntry buildStdEntry(Style style, SparseIntArray istdByStyleId) {
		StyleSheetReader.FontEntry entry = new StyleSheetReader.FontEntry();
		
		// built-in style identifier, if known
		if ( !style.isCustomStyle() ) {
			// Only styles that are not custom are looked up, and custom styles and names missing
			// from builtinStyleIds both get 0xffe. The lookup lowercases the name, so case in the
			// document does not matter.
			Integer builtinCode = builtinStyleIds.get(style.getName().toLowerCase());
			// Built-in styles whose lowercase name is not in builtinStyleIds get the same 0xffe
			// code as custom styles.
			if ( builtinCode == null ) {
				entry. typeCode = StyleSheetReader.FontEntry.MASK_TYPE.setShortValue(entry.typeCode, (short)0xffe);
			} else {
				entry. typeCode = StyleSheetReader.FontEntry.MASK_TYPE.setShortValue(entry.typeCode, builtinCode.shortValue());
			}
		} else {
				entry. typeCode = StyleSheetReader.FontEntry.MASK_TYPE.setShortValue(entry.typeCode, (short)0xffe);			
		}
		// style kind
		if ( style instanceof ParagraphStyle ) {
			entry.familyCode = StyleSheetReader.FontEntry.MASK_CHARSET_2.setShortValue(entry.familyCode, (short)1);
			entry. nameCode = StyleSheetReader.FontEntry.MASK_FAMILY.setShortValue(entry.nameCode, (short)2);
			ParagraphStyle pstyle = (ParagraphStyle) style;
			int paraId = pstyle.getNextStyleIndex();
			// The next-style reference is written only when it exists and has an istd; otherwise
			// the masked bits of nameCode keep their earlier value.
			if ( paraId != -1 ) {
				int paraIstd = istdByStyleId.get(paraId, -1);
				if ( paraIstd != -1 ) {
					entry.nameCode = StyleSheetReader.FontEntry.MASK_PITCH.setShortValue(entry.nameCode, (short)paraIstd);
				}
			}
			int cId = pstyle.getLinkedStyleIndex();
			if ( cId != -1 ) {
				int cIstd = istdByStyleId.get(cId, -1);
				if ( cIstd != -1 ) {
					entry.charsetCode = StyleSheetReader.FontEntry.MASK_CHARSET.setShortValue(entry.charsetCode, (short)cIstd);
				}
			}
		} else  if ( style instanceof CharacterStyle ) {
			entry.familyCode = StyleSheetReader.FontEntry.MASK_CHARSET_2.setShortValue(entry.familyCode, (short)2);
			entry. nameCode = StyleSheetReader.FontEntry.MASK_FAMILY.setShortValue(entry.nameCode, (short)1);
			CharacterStyle cstyle = (CharacterStyle) style;
			int cId = cstyle.getLinkedStyleIndex();
			if ( cId != -1 ) {
				// Unlike the paragraph branch, this lookup passes no default, so a linked index
				// without an istd yields SparseIntArray's default of 0.
				int cIstd = istdByStyleId.get(cId);
				entry.charsetCode = StyleSheetReader.FontEntry.MASK_CHARSET.setShortValue(entry.charsetCode, (short)cIstd);
			}
		} else  if ( style instanceof TableStyle ) {
			entry.familyCode = StyleSheetReader.FontEntry.MASK_CHARSET_2.setShortValue(entry.familyCode, (short)3);
			entry. nameCode = StyleSheetReader.FontEntry.MASK_FAMILY.setShortValue(entry.nameCode, (short)3);
		} else  if ( style instanceof ListStyle ) {
			entry.familyCode = StyleSheetReader.FontEntry.MASK_CHARSET_2.setShortValue(entry.familyCode, (short)4);
			entry. nameCode = StyleSheetReader.FontEntry.MASK_FAMILY.setShortValue(entry.nameCode, (short)1);
		}

		// istd of the style itself
		int x = istdByStyleId.get(style.getIndex(), -1);
		// A style missing from the mapping is stored with 0xFFF in place of its istd.
		if ( x==-1 ) x = 0xFFF;
		entry. familyCode = StyleSheetReader.FontEntry.MASK_FONT_SIZE.setShortValue(entry.familyCode, (short)x);
		// flags
		entry. flagsCode = StyleSheetReader.FontEntry.MASK_SMALL_CAPS.setShortBoolean(entry.flagsCode, style.isHidden());
		entry. flagsCode = StyleSheetReader.FontEntry.MASK_IMPRINT.setShortBoolean(entry.flagsCode, style.isPersonal());
		entry. flagsCode = StyleSheetReader.FontEntry.MASK_VISIBLE.setShortBoolean(entry.flagsCode, style.isSemiHidden());
		entry. flagsCode = StyleSheetReader.FontEntry.MASK_KERNING.setShortBoolean(entry.flagsCode, style.isUnhideWhenUsed());
		entry. flagsCode = StyleSheetReader.FontEntry.MASK_OUTLINE.setShortBoolean(entry.flagsCode, style.isLocked());
		// Property 1207, when the style has it, is read as a BoolValue and sets MASK_HAS_COLOR;
		// when it is absent that flag is left unchanged.
		BoolValue v = (BoolValue) style.getProperty(1207);
		if ( v != null )
			entry. flagsCode = StyleSheetReader.FontEntry.MASK_HAS_COLOR.setShortBoolean(entry.flagsCode, v.getValue());
		
		int basedOnId = style.getBasedOnId();
		// The based-on id is translated to an istd when mapped; an unmapped id such as -1 is
		// stored as-is, because the default passed to get is the id itself.
		entry.pitchCode = StyleSheetReader.FontEntry.MASK_ALIGN.setShortValue(entry.pitchCode, (short)istdByStyleId.get(basedOnId, basedOnId));
		return entry;
	}
	
	/**
	 * Returns the number of bytes written for the entry, including its leading 2-byte length.
	 * Paragraph styles write two blocks, character and list styles one, and table styles three,
	 * each length-prefixed and padded to even length.
	 */
	private int writeStdEntry(CompoundOutputStream stream, int istd, Style style, StyleSheetReader.FontEntry entry, Document doc) throws IOException {
		int baseOffset = (int) stream.position();
		int len = 0;
		ByteArrayBuilder firstBuilder = null;
		ByteArrayBuilder secondBuilder = null;
		ByteArrayBuilder thirdBuilder = null;
		if ( style instanceof ParagraphStyle ) {
			firstBuilder = buildParagraphProps((ParagraphStyle)style, istd, doc);
			secondBuilder = buildCharacterProps((CharacterStyle)style, istd, doc);
			// Each block costs its data length plus a 2-byte length field, plus 1 pad byte when
			// the length is odd, which is the same padding writeLengthPrefixed adds.
			len = (short) (firstBuilder.getLength() + secondBuilder.getLength() + numBytesOfLength + numBytesOfLength);
			if ( (firstBuilder.getLength() & 1) != 0 ) {
				len ++;
			}
			if ( (secondBuilder.getLength() & 1) != 0 ) {
				len ++;
			}
		} else  if ( style instanceof CharacterStyle ) {
			firstBuilder = buildCharacterProps((CharacterStyle)style, istd, doc);
			len = (short) (firstBuilder.getLength() + numBytesOfLength);
			if ( (firstBuilder.getLength() & 1) != 0 ) {
				len ++;
			}
		} else  if ( style instanceof TableStyle ) {
			TableStyle style1 = (TableStyle) style;
			firstBuilder = buildTableStyleProps(style1);
			len = (short) (firstBuilder.getLength() + numBytesOfLength);
			if ( (firstBuilder.getLength() & 1) != 0 ) {
				len ++;
			}
			secondBuilder = buildTableLevelProps(style1, istd);
			len += (short) (secondBuilder.getLength() + numBytesOfLength);
			if ( (secondBuilder.getLength() & 1) != 0 ) {
				len ++;
			}
			thirdBuilder = buildTableConditionalProps(style1);
			// Example for a table style whose three blocks are 4, 0 and 3 bytes:
			// (4+2)+(0+2)+(3+2+1) = 14.
			len += (short) (thirdBuilder.getLength() + numBytesOfLength);
			if ( (thirdBuilder.getLength() & 1) != 0 ) {
				len ++;
			}
		} else  if ( style instanceof ListStyle ) {
			ListStyle style1 = (ListStyle) style;
			firstBuilder = buildListProps(style1, istd);
			len = (short) (firstBuilder.getLength() + numBytesOfLength);
			if ( (firstBuilder.getLength() & 1) != 0 ) {
				len ++;
			}
		}
		// 9*2 covers the 18 fixed header bytes after the leading length (six shorts, the int
		// panose and pitchCode). The name is counted as (2+length)*2 bytes. Example: a character
		// style "Strong" with a 5-byte block gives len 8, and 8+18+16 = 42.
		int totalLength = len + 9*2 + (2+style.getName().length())*2;

		entry.reserved = (short) totalLength;		
		// The computed total is written first as the entry's length field, then again in the
		// fourth header position, since entry.reserved holds it.
		stream.writeShort(entry.reserved);
		stream.writeShort(entry.typeCode);
		stream.writeShort(entry.familyCode);
		stream.writeShort(entry.nameCode);
		stream.writeShort(entry.reserved);
		stream.writeShort(entry.flagsCode);
		stream.writeShort(entry.charsetCode);
		stream.writeInt(entry.panose);
		stream.writeShort(entry.pitchCode);
		stream.writeLengthPrefixed(style.getName(), "UTF-16LE");
		// Every style kind handled above sets firstBuilder, so reaching here without one means the
		// style was none of the four kinds.
		if ( firstBuilder != null ) 
			writeLengthPrefixed(stream, firstBuilder);
		else
			throw new AssertionError();
		if ( secondBuilder != null ) 
			writeLengthPrefixed(stream, secondBuilder);
		if ( thirdBuilder != null ) 
			writeLengthPrefixed(stream, thirdBuilder);
		// the written size must match the computed size plus its length field
		int actualLen = (int) stream.position()-baseOffset;
		// The 2 extra bytes are the leading length field, which the stored length does not
		// include.
		if ( actualLen != totalLength+2 )
			throw new AssertionError();
		
		// For the "Strong" example this returns 42 + 2 = 44, matching the bytes just written.
		return totalLength + (short) numBytesOfLength;
	}
	
	/**
	 * Expects doc's style sheet to be the one given to the constructor, because the slot table,
	 * builtinIds and the istd mapping all come from it. Returns the total number of bytes written,
	 * including the leading size field.
	 */
	public int writeStylesheet(CompoundOutputStream stream, Document doc) throws IOException {
		StyleSheet styleSheet = doc.getStyleSheet();
		// size of the header that follows
		int sz = 2*323;
		// 646 bytes are the 11 shorts written next plus 156 zero ints: 11*2 + 156*4 = 22 + 624 =
		// 646.
		stream.writeShort((short)sz);
		
		// The count is the 15 fixed slots, empty ones included, plus every style not in a slot; it
		// must equal the number of entries the two loops below write.
		int numStyles = 15;
		for (int k=0; k<styleSheet.getStyleCount(); k++) {
			if ( !builtinIds.contains(k) ) {
				numStyles ++;
			}
		}
		stream.writeShort((short)numStyles);
		stream.writeShort((short)18);
		stream.writeShort((short)1);
		stream.writeShort((short)156);
		stream.writeShort((short)15);
		stream.writeShort((short)0);
		stream.writeShort((short)0);
		stream.writeShort((short)0);
		stream.writeShort((short)0);
		stream.writeShort((short)0);
		stream.writeShort((short)0x0004);
		for (int k=0; k<156; k++) {
			stream.writeInt(0);
		}

		// The slot number k is passed as the istd, so the normal style in slot 0 is the only entry
		// that receives the document defaults.
		for (int k=0; k<15; k++) {
			if ( outlineLevelIstds[k] != -1 ) {
				Style style = styleSheet.getStyle(outlineLevelIstds[k]);
				StyleSheetReader.FontEntry e = buildStdEntry(style, istdByStyleId);
				sz += writeStdEntry(stream, k, style, e, doc);
			} else {
				stream.writeShort((short)0);
				sz += 2;
			}
		}
		// Continues the numbering from 15 in the same order as the constructor, so each written
		// position matches the istd other entries use to reference this style.
		int fontStyle = 15;
		for (int k=0; k<styleSheet.getStyleCount(); k++) {
			if ( !builtinIds.contains(k) ) {
				Style style = styleSheet.getStyle(k);
				StyleSheetReader.FontEntry e = buildStdEntry(style, istdByStyleId);
				sz += writeStdEntry(stream, fontStyle, style, e, doc);
				fontStyle++;
			}
		}
		// include the leading size field
		sz += 2;
		return sz;

	}

	/**
	 * Every length prefix written by writeLengthPrefixed is this many bytes, and writeStdEntry
	 * counts it once per block.
	 */
	private static final int numBytesOfLength = 2;
	
	/**
	 * Writes an unsigned 16-bit length, then the bytes, then one zero byte when the length is odd;
	 * lengths above 0xFFFF fail with AssertionError.
	 */
	private void writeLengthPrefixed(CompoundOutputStream stream, ByteArrayBuilder buf) throws IOException {
		int len = buf.getLength();
		if ( len > 0xFFFF )
			throw new AssertionError();
		stream.writeUnsignedShort(len);
		stream.write(buf.getBuffer(), 0, buf.getLength());
		// The pad byte is not counted in the written length, but writeStdEntry includes it in the
		// entry size, which keeps its size check exact.
		if ( (len&1) != 0 ) {
			stream.writeByte((byte)0);
		}

	}

}
