/*
 * Models the document header record as a base record followed by four tables: info, flags, values
 * and header, always read and written in that order. The flag table holds per-index ints, and the
 * story-length getters read those ints. The value table holds two ints per entry number, reached
 * either through numbered getters and setters or through the named offset and size accessors,
 * which map onto the same entries. The stream constructor reads only the base record, so read()
 * must follow before any table is used. The version constructor instead builds default tables for
 * a new document.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.compound.CompoundOutputStream;
import com.lanrobex.office.word.binaryio.PoifsStream;
import com.lanrobex.office.word.binaryio.BinaryReader.SeekOrigin;

import java.io.IOException;

public class DocumentProperties extends BaseRecord implements Cloneable {

	private static final long serialVersionUID = -5440345872751570923L;

	/**
	 * Set by both constructors and again by read(), where an empty header table gives word97 and
	 * otherwise the header table's first short decides.
	 */
	WordVersion version;

	/**
	 * Like the other three tables, this stays null after the stream constructor until read()
	 * creates it.
	 */
	HeaderSignatureTable info;

	/**
	 * The story lengths live here: index 3 is the main text, 4 footnotes, 5 headers, 7 comments, 8
	 * endnotes, 9 text boxes and 10 header text boxes.
	 */
	CharacterFlagTable flags;

	/**
	 * Each entry number holds two ints: getId is the one the named accessors treat as an offset,
	 * and getValue is the one they treat as a size.
	 */
	SprmValueTable values;

	/**
	 * Its first short selects the version in read(), and its length adds two bytes per entry to
	 * getSize().
	 */
	VersionedShortTable header;

	/**
	 * Reads only the base record, from offset 0, and marks the version word97 for now; read() must
	 * be called next, before getSize, reset, write or any getter or setter touches a table.
	 */
	public DocumentProperties(PoifsStream reader) throws IOException {
		reader.seek(SeekOrigin.begin, 0L);
		readBase(reader);
		// Provisional: read() replaces it once the header table is known.
		version = WordVersion.word97;
	}

	/**
	 * Creates tables in their default state for the given version, so getSize and write work
	 * immediately without a stream.
	 */
	public DocumentProperties(WordVersion version) {
		this.version = version;

		info = new HeaderSignatureTable();
		flags = new CharacterFlagTable();
		values = new SprmValueTable(version);
		header = new VersionedShortTable(version);
	}

	/**
	 * Empties only the value table; info, flags and header keep their contents, unlike reset(),
	 * which restores defaults in all four tables.
	 */
	public void resetValues() {
		values.clear();
	}

	/**
	 * Index 0 of the flag table has no named accessor; the other numbered flag getters read the
	 * same indices as the story-length accessors, so setFlag3 also changes getMainTextLength.
	 */
	public int getFlag0() {
		return flags.getFlag(0);
	}

	public int getFlag7() {
		return flags.getFlag(7);
	}

	/**
	 * Returns exactly what getFlag7 returns, which is also getCommentTextLength.
	 */
	public int getFlag7Copy() {
		return getFlag7();
	}

	public int getFlag8() {
		return flags.getFlag(8);
	}

	public int getFlag4() {
		return flags.getFlag(4);
	}

	public int getFlag5() {
		return flags.getFlag(5);
	}

	public int getFlag10() {
		return flags.getFlag(10);
	}

	public int getFlag3() {
		return flags.getFlag(3);
	}

	public int getFlag9() {
		return flags.getFlag(9);
	}

	/**
	 * Each getValueN returns the getId half of value entry N, and each getWideValueN returns the
	 * getValue half; entry 33 is also what getClxOffset reads.
	 */
	public int getValue33() {
		return values.getId(33);
	}

	public int getValue50() {
		return values.getId(50);
	}

	public int getValue31() {
		return values.getId(31);
	}

	/**
	 * Entry 4, the same number getCommentRefsOffset returns.
	 */
	public int getValue4() {
		return values.getId(4);
	}

	public int getValue5() {
		return values.getId(5);
	}

	public int getValue42() {
		return values.getId(42);
	}

	public int getValue43() {
		return values.getId(43);
	}

	public int getValue22() {
		return values.getId(22);
	}

	public int getValue23() {
		return values.getId(23);
	}

	/**
	 * Entry 12, shared with getChpxBinTableOffset.
	 */
	public int getValue12() {
		return values.getId(12);
	}

	public int getValue86() {
		return values.getId(86);
	}

	/**
	 * Entry 13, shared with getPapxBinTableOffset.
	 */
	public int getValue13() {
		return values.getId(13);
	}

	public int getValue24() {
		return values.getId(24);
	}

	public int getValue46() {
		return values.getId(46);
	}

	public int getValue47() {
		return values.getId(47);
	}

	public int getValue19() {
		return values.getId(19);
	}

	public int getValue48() {
		return values.getId(48);
	}

	public int getValue18() {
		return values.getId(18);
	}

	public int getValue17() {
		return values.getId(17);
	}

	public int getValue16() {
		return values.getId(16);
	}

	/**
	 * Entry 2, shared with getFootnoteRefsOffset.
	 */
	public int getValue2() {
		return values.getId(2);
	}

	public int getValue3() {
		return values.getId(3);
	}

	/**
	 * Entry 73, shared with getListTableOffset.
	 */
	public int getValue73() {
		return values.getId(73);
	}

	/**
	 * Entry 6, which both getSectionTableOffset and getSectionDescriptorsOffset return.
	 */
	public int getValue6() {
		return values.getId(6);
	}

	public int getValue32() {
		return values.getId(32);
	}

	public int getValue51() {
		return values.getId(51);
	}

	public int getValue30() {
		return values.getId(30);
	}

	/**
	 * Entry 40, shared with getShapeAnchorOffset.
	 */
	public int getValue40() {
		return values.getId(40);
	}

	public int getValue74() {
		return values.getId(74);
	}

	public int getValue94() {
		return values.getId(94);
	}

	/**
	 * Entry 1, shared with getStyleSheetOffset; setValue1 also writes entry 0.
	 */
	public int getValue1() {
		return values.getId(1);
	}

	public int getValue37() {
		return values.getId(37);
	}

	public int getValue21() {
		return values.getId(21);
	}

	/**
	 * Entry 15, shared with getFontTableOffset.
	 */
	public int getValue15() {
		return values.getId(15);
	}

	/**
	 * Reads entry 51 again, so it always equals getValue51.
	 */
	public int getValue51Alt() {
		return values.getId(51);
	}

	public int getValue91() {
		return values.getId(91);
	}

	public int getValue71() {
		return values.getId(71);
	}

	/**
	 * Size half of entry 33, the same number getClxSize returns.
	 */
	public int getWideValue33() {
		return values.getValue(33);
	}

	public int getWideValue50() {
		return values.getValue(50);
	}

	public int getWideValue31() {
		return values.getValue(31);
	}

	public int getWideValue4() {
		return values.getValue(4);
	}

	public int getWideValue5() {
		return values.getValue(5);
	}

	public int getWideValue42() {
		return values.getValue(42);
	}

	public int getWideValue43() {
		return values.getValue(43);
	}

	public int getWideValue22() {
		return values.getValue(22);
	}

	public int getWideValue23() {
		return values.getValue(23);
	}

	public int getWideValue12() {
		return values.getValue(12);
	}

	public int getWideValue86() {
		return values.getValue(86);
	}

	public int getWideValue13() {
		return values.getValue(13);
	}

	public int getWideValue24() {
		return values.getValue(24);
	}

	public int getWideValue46() {
		return values.getValue(46);
	}

	public int getWideValue47() {
		return values.getValue(47);
	}

	public int getWideValue19() {
		return values.getValue(19);
	}

	public int getWideValue48() {
		return values.getValue(48);
	}

	public int getWideValue18() {
		return values.getValue(18);
	}

	public int getWideValue17() {
		return values.getValue(17);
	}

	public int getWideValue16() {
		return values.getValue(16);
	}

	public int getWideValue2() {
		return values.getValue(2);
	}

	public int getWideValue3() {
		return values.getValue(3);
	}

	public int getWideValue73() {
		return values.getValue(73);
	}

	public int getWideValue6() {
		return values.getValue(6);
	}

	public int getWideValue32() {
		return values.getValue(32);
	}

	public int getWideValue51() {
		return values.getValue(51);
	}

	public int getWideValue30() {
		return values.getValue(30);
	}

	public int getWideValue40() {
		return values.getValue(40);
	}

	public int getWideValue74() {
		return values.getValue(74);
	}

	public int getWideValue94() {
		return values.getValue(94);
	}

	public int getWideValue1() {
		return values.getValue(1);
	}

	public int getWideValue37() {
		return values.getValue(37);
	}

	public int getWideValue21() {
		return values.getValue(21);
	}

	public int getWideValue15() {
		return values.getValue(15);
	}

	/**
	 * Reads the same entry as getWideValue51, so the two always agree.
	 */
	public int getWideValue51Alt() {
		return values.getValue(51);
	}

	public int getWideValue91() {
		return values.getValue(91);
	}

	public int getWideValue71() {
		return values.getValue(71);
	}

	/**
	 * Same entry 74 as getWideValue74.
	 */
	public int getWideValue74Alt() {
		return values.getValue(74);
	}

	/**
	 * Same entry 74 as getValue74 and getListOverrideOffset.
	 */
	public int getValue74Alt() {
		return values.getId(74);
	}

	/**
	 * Entry 11, shared with getHeaderTextsOffset; getWideValue11 matches getHeaderTextsSize.
	 */
	public int getValue11() {
		return values.getId(11);
	}

	public int getWideValue11() {
		return values.getValue(11);
	}

	/**
	 * The total is the base record plus the info, flags, values and header data sizes.
	 */
	@Override
	public int getSize() {
		// The constant 2 plus two bytes per header short: with 5 header entries, the header part
		// adds 2 + 10 = 12 bytes to the other sizes.
		return super.getSize() + info.getDataSize() + flags.getDataSize()
				+ values.getDataSize() + 2 + header.getLength() * 2;
	}

	public WordVersion getVersion() {
		return version;
	}

	/**
	 * Resets the tables in place and leaves the version field untouched; the tables must already
	 * exist, so after the stream constructor, read() has to run first.
	 */
	@Override
	public void reset() {
		super.reset();

		info.setDefaults();
		flags.setDefaults();
		values.setDefaults();
		header.setDefaults();
	}

	/**
	 * Replaces all four tables with fresh ones filled from the stream, in the same order write()
	 * emits them, and then derives the version.
	 */
	public void read(PoifsStream reader) throws IOException {
		// super.getSize() is the base record's length, so this seek lands on the first table
		// wherever the stream was left.
		reader.seek(SeekOrigin.begin, super.getSize());

		info = new HeaderSignatureTable();
		info.read(reader);

		flags = new CharacterFlagTable();
		flags.read(reader);

		// Unlike info and flags, the value and header tables read themselves in their
		// constructors.
		values = new SprmValueTable(reader);

		header = new VersionedShortTable(reader);
		// For example, a first entry of 0x0101 gives word2002; any value other than the three
		// listed maps to word2007.
		if (header.getLength() != 0) {

			short ver = header.getShort(0);
			switch (ver) {
			case 0x00D9:
				version = WordVersion.word2000;
				break;
			case 0x0101:
				version = WordVersion.word2002;
				break;
			case 0x010C:
				version = WordVersion.word2003;
				break;
			default:
				version = WordVersion.word2007;
				break;
			}
		} else {
			// No header entries means the Word 97 layout.
			version = WordVersion.word97;
		}
	}

	/**
	 * The numbered setters write straight into the tables, so the matching story-length or offset
	 * accessor sees the new value at once.
	 */
	public void setFlag0(int value) {
		flags.setFlag(0, value);
	}

	public void setFlag7(int value) {
		flags.setFlag(7, value);
	}

	public void setFlag8(int value) {
		flags.setFlag(8, value);
	}

	public void setFlag4(int value) {
		flags.setFlag(4, value);
	}

	public void setFlag5(int value) {
		flags.setFlag(5, value);
	}

	public void setFlag10(int value) {
		flags.setFlag(10, value);
	}

	public void setFlag3(int value) {
		flags.setFlag(3, value);
	}

	public void setFlag9(int value) {
		flags.setFlag(9, value);
	}

	/**
	 * Each setValueN sets the getId half of entry N, and each setWideValueN sets the getValue
	 * half.
	 */
	public void setValue33(int value) {
		values.setId(33, value);
	}

	public void setValue31(int value) {
		values.setId(31, value);
	}

	/**
	 * Entry 36 is read back only through getCommentAuthorsOffset; there is no numbered getter for
	 * it.
	 */
	public void setValue36(int value) {
		values.setId(36, value);
	}

	public void setValue4(int value) {
		values.setId(4, value);
	}

	public void setValue5(int value) {
		values.setId(5, value);
	}

	public void setValue42(int value) {
		values.setId(42, value);
	}

	public void setValue43(int value) {
		values.setId(43, value);
	}

	public void setValue22(int value) {
		values.setId(22, value);
	}

	public void setValue23(int value) {
		values.setId(23, value);
	}

	public void setValue12(int value) {
		values.setId(12, value);
	}

	public void setValue86(int value) {
		values.setId(86, value);
	}

	public void setValue13(int value) {
		values.setId(13, value);
	}

	public void setValue24(int value) {
		values.setId(24, value);
	}

	public void setValue46(int value) {
		values.setId(46, value);
	}

	public void setValue47(int value) {
		values.setId(47, value);
	}

	public void setValue19(int value) {
		values.setId(19, value);
	}

	public void setValue48(int value) {
		values.setId(48, value);
	}

	public void setValue18(int value) {
		values.setId(18, value);
	}

	public void setValue17(int value) {
		values.setId(17, value);
	}

	public void setValue16(int value) {
		values.setId(16, value);
	}

	public void setValue2(int value) {
		values.setId(2, value);
	}

	public void setValue3(int value) {
		values.setId(3, value);
	}

	public void setValue73(int value) {
		values.setId(73, value);
	}

	public void setValue6(int value) {
		values.setId(6, value);
	}

	public void setValue32(int value) {
		values.setId(32, value);
	}

	public void setValue51(int value) {
		values.setId(51, value);
	}

	public void setValue30(int value) {
		values.setId(30, value);
	}

	public void setValue74(int value) {
		values.setId(74, value);
	}

	public void setValue94(int value) {
		values.setId(94, value);
	}

	/**
	 * Stores the value in entry 1 and again in entry 0, so both entries hold the same offset
	 * afterwards.
	 */
	public void setValue1(int value) {
		values.setId(0x00000001, value);
		values.setId(0x00000000, value);
	}

	public void setValue37(int value) {
		values.setId(37, value);
	}

	public void setValue21(int value) {
		values.setId(21, value);
	}

	public void setValue15(int value) {
		values.setId(15, value);
	}

	public void setValue91(int value) {
		values.setId(91, value);
	}

	public void setValue71(int value) {
		values.setId(71, value);
	}

	public void setWideValue33(int value) {
		values.setValue(33, value);
	}

	public void setWideValue31(int value) {
		values.setValue(31, value);
	}

	/**
	 * Read back only through getCommentAuthorsSize.
	 */
	public void setWideValue36(int value) {
		values.setValue(36, value);
	}

	public void setWideValue4(int value) {
		values.setValue(4, value);
	}

	public void setWideValue5(int value) {
		values.setValue(5, value);
	}

	public void setWideValue42(int value) {
		values.setValue(42, value);
	}

	public void setWideValue43(int value) {
		values.setValue(43, value);
	}

	public void setWideValue22(int value) {
		values.setValue(22, value);
	}

	public void setWideValue23(int value) {
		values.setValue(23, value);
	}

	public void setWideValue12(int value) {
		values.setValue(12, value);
	}

	public void setWideValue86(int value) {
		values.setValue(86, value);
	}

	public void setWideValue13(int value) {
		values.setValue(13, value);
	}

	public void setWideValue24(int value) {
		values.setValue(24, value);
	}

	public void setWideValue46(int value) {
		values.setValue(46, value);
	}

	public void setWideValue47(int value) {
		values.setValue(47, value);
	}

	public void setWideValue19(int value) {
		values.setValue(19, value);
	}

	public void setWideValue48(int value) {
		values.setValue(48, value);
	}

	public void setWideValue18(int value) {
		values.setValue(18, value);
	}

	public void setWideValue17(int value) {
		values.setValue(17, value);
	}

	public void setWideValue16(int value) {
		values.setValue(16, value);
	}

	public void setWideValue2(int value) {
		values.setValue(2, value);
	}

	public void setWideValue3(int value) {
		values.setValue(3, value);
	}

	public void setWideValue73(int value) {
		values.setValue(73, value);
	}

	public void setWideValue6(int value) {
		values.setValue(6, value);
	}

	public void setWideValue32(int value) {
		values.setValue(32, value);
	}

	public void setWideValue51(int value) {
		values.setValue(51, value);
	}

	public void setWideValue30(int value) {
		values.setValue(30, value);
	}

	public void setWideValue74(int value) {
		values.setValue(74, value);
	}

	public void setWideValue94(int value) {
		values.setValue(94, value);
	}

	/**
	 * Like setValue1, writes both entry 1 and entry 0.
	 */
	public void setWideValue1(int value) {
		values.setValue(0x00000001, value);
		values.setValue(0x00000000, value);
	}

	public void setWideValue37(int value) {
		values.setValue(37, value);
	}

	public void setWideValue21(int value) {
		values.setValue(21, value);
	}

	public void setWideValue15(int value) {
		values.setValue(15, value);
	}

	public void setWideValue91(int value) {
		values.setValue(91, value);
	}

	public void setWideValue71(int value) {
		values.setValue(71, value);
	}

	/**
	 * Same entry as setWideValue74; whichever runs last wins.
	 */
	public void setWideValue74Alt(int value) {
		values.setValue(74, value);
	}

	/**
	 * Same entry as setValue74; whichever runs last wins.
	 */
	public void setValue74Alt(int value) {
		values.setId(74, value);
	}

	public void setValue11(int value) {
		values.setId(11, value);
	}

	public void setWideValue11(int value) {
		values.setValue(11, value);
	}

	/**
	 * Emits base, info, flags, values and header in the order read() expects; changing the order
	 * would make a written record unreadable by read().
	 */
	@Override
	public void write(CompoundOutputStream writer) throws IOException {
		super.write(writer);

		info.write(writer);
		flags.write(writer);
		values.write(writer);

		// Written last, so getSize counts its bytes at the end of the total.
		header.write(writer);
	}


	// Where the tables are in the table stream: offset (fc) and size (lcb) of each.

	/** Offset of the piece table (Clx). */
	public int getClxOffset() {
		return values.getId(33);
	}

	public int getClxSize() {
		return values.getValue(33);
	}

	/** Offset of the section table (PlcfSed). */
	public int getSectionTableOffset() {
		return values.getId(6);
	}

	public int getSectionTableSize() {
		return values.getValue(6);
	}

	/** Offset of the section boundaries and their SEPX offsets (PlcfSed). */
	public int getSectionDescriptorsOffset() {
		// Reads entry 6, the same as getSectionTableOffset, so the two names always return equal
		// values.
		return values.getId(6);
	}

	public int getSectionDescriptorsSize() {
		return values.getValue(6);
	}

	/** Offset of the bin table of the character FKPs (PlcfBteChpx). */
	public int getChpxBinTableOffset() {
		return values.getId(12);
	}

	public int getChpxBinTableSize() {
		return values.getValue(12);
	}

	/** Offset of the bin table of the paragraph FKPs (PlcfBtePapx). */
	public int getPapxBinTableOffset() {
		return values.getId(13);
	}

	public int getPapxBinTableSize() {
		return values.getValue(13);
	}

	/** Offset of the shape anchors of the main text (PlcSpaMom). */
	public int getShapeAnchorOffset() {
		return values.getId(40);
	}

	public int getShapeAnchorSize() {
		return values.getValue(40);
	}

	/** Offset of the style sheet (STSH). */
	public int getStyleSheetOffset() {
		return values.getId(1);
	}

	public int getStyleSheetSize() {
		return values.getValue(1);
	}

	/** Offset of the font table (SttbfFfn). */
	public int getFontTableOffset() {
		return values.getId(15);
	}

	public int getFontTableSize() {
		return values.getValue(15);
	}

	/** Offset of the abstract lists (PlfLst). */
	public int getListTableOffset() {
		return values.getId(73);
	}


	/** Offset of the bookmark names (SttbfBkmk). */
	public int getBookmarkNamesOffset() {
		return values.getId(21);
	}

	public int getBookmarkNamesSize() {
		return values.getValue(21);
	}

	/** Offset of the bookmark starts (PlcfBkf). */
	public int getBookmarkStartsOffset() {
		return values.getId(22);
	}

	public int getBookmarkStartsSize() {
		return values.getValue(22);
	}

	/** Offset of the bookmark ends (PlcfBkl). */
	public int getBookmarkEndsOffset() {
		return values.getId(23);
	}

	public int getBookmarkEndsSize() {
		return values.getValue(23);
	}

	/** Offset of the footnote references (PlcffndRef). */
	public int getFootnoteRefsOffset() {
		return values.getId(2);
	}

	public int getFootnoteRefsSize() {
		return values.getValue(2);
	}

	/** Offset of the endnote references (PlcfendRef). */
	public int getEndnoteRefsOffset() {
		return values.getId(46);
	}

	public int getEndnoteRefsSize() {
		return values.getValue(46);
	}

	/** Offset of the footnote texts (PlcffndTxt). */
	public int getFootnoteTextsOffset() {
		return values.getId(3);
	}

	public int getFootnoteTextsSize() {
		return values.getValue(3);
	}

	/** Offset of the endnote texts (PlcfendTxt). */
	public int getEndnoteTextsOffset() {
		return values.getId(47);
	}

	public int getEndnoteTextsSize() {
		return values.getValue(47);
	}

	/** Offset of the comment texts (PlcfandTxt). */
	public int getCommentTextsOffset() {
		return values.getId(5);
	}

	public int getCommentTextsSize() {
		return values.getValue(5);
	}

	/** Offset of the comment range starts (PlcfAtnBkf). */
	public int getCommentRangeStartsOffset() {
		return values.getId(42);
	}

	public int getCommentRangeStartsSize() {
		return values.getValue(42);
	}

	/** Offset of the comment range ends (PlcfAtnBkl). */
	public int getCommentRangeEndsOffset() {
		return values.getId(43);
	}

	public int getCommentRangeEndsSize() {
		return values.getValue(43);
	}

	/** Offset of the comment references (PlcfandRef). */
	public int getCommentRefsOffset() {
		return values.getId(4);
	}

	public int getCommentRefsSize() {
		return values.getValue(4);
	}

	/** Offset of the comment authors (GrpXstAtnOwners). */
	public int getCommentAuthorsOffset() {
		return values.getId(36);
	}

	public int getCommentAuthorsSize() {
		return values.getValue(36);
	}

	/** Offset of the comment range tags (SttbfAtnBkmk). */
	public int getCommentRangeTagsOffset() {
		return values.getId(37);
	}

	public int getCommentRangeTagsSize() {
		return values.getValue(37);
	}

	/** Offset of the header and footer texts (PlcfHdd). */
	public int getHeaderTextsOffset() {
		return values.getId(11);
	}

	public int getHeaderTextsSize() {
		return values.getValue(11);
	}

	/** Offset of the list overrides (PlfLfo); ListTable reads them after the abstract lists. */
	public int getListOverrideOffset() {
		return values.getId(74);
	}

	/** Size of the abstract lists (PlfLst); 0 when the document has no lists. */
	public int getListTableSize() {
		return values.getValue(73);
	}

	/** Size of the bookmark names (SttbfBkmk); 0 when the document has no bookmarks. */
	public int getHyperlinkCount() {
		// Returns the size half of entry 21, the same number as getBookmarkNamesSize.
		return values.getValue(21);
	}

	// Lengths of the stories, in characters, in the order the text stores them.

	public int getMainTextLength() {
		// Index 3 of the flag table, the value getFlag3 and setFlag3 use.
		return flags.getFlag(3);
	}

	/** The footnotes (ccpFtn). */
	public int getFootnoteTextLength() {
		return flags.getFlag(4);
	}

	/** The headers and footers (ccpHdd). */
	public int getHeaderTextLength() {
		return flags.getFlag(5);
	}

	/** The comments (ccpAtn). */
	public int getCommentTextLength() {
		return flags.getFlag(7);
	}

	/** The endnotes (ccpEdn). */
	public int getEndnoteTextLength() {
		return flags.getFlag(8);
	}

	/**
	 * Index 9, shared with getFlag9 and setFlag9.
	 */
	public int getTextBoxTextLength() {
		return flags.getFlag(9);
	}

	/**
	 * Index 10, shared with getFlag10 and setFlag10.
	 */
	public int getHeaderTextBoxTextLength() {
		return flags.getFlag(10);
	}

	// The FibBase flags.

	public boolean isEncrypted() {
		// Tests a bit of the base record's flags field, not the character flag table held by this
		// class.
		return (flags0() & F_ENCRYPTED) != 0;
	}

	/** XOR obfuscation rather than RC4 encryption. */
	public boolean isObfuscated() {
		return (flags0() & F_OBFUSCATED) != 0;
	}

	/** The table stream is 1Table rather than 0Table. */
	public boolean usesTable1() {
		return (flags0() & F_WHICH_TBL_STM) != 0;
	}

	/** The size of the encryption header (lKey): 52 for RC4. */
	public int getEncryptionHeaderSize() {
		return lKey;
	}

	/** Not a Word 97-2003 document (Word 6/95 and older, or not Word at all). */
	public boolean isUnsupported() {
		return wIdent != W_IDENT || nFib < NFIB_97;
	}

	/**
	 * The cast selects BaseRecord's flags field, which this class's CharacterFlagTable field of
	 * the same name hides; a plain flags here would name the table.
	 */
	private int flags0() {
		return ((BaseRecord) this).flags;
	}
}
