/*
 * Reads a style sheet from a binary stream in two passes and builds Style objects for the
 * document. The first pass reads the header, then each non-empty entry: readStyle parses its fixed
 * words into a FontEntry, its name, and up to three UPX blocks that fill paragraph, character,
 * table or list properties, and the style is registered under the key the document gives it. The
 * second pass runs only once every entry is known. It resolves references between entries through
 * mapIndex and copies flags, links and the special styles out of the saved FontEntry words. read
 * must be called before any getter.
 */
package com.lanrobex.office.word.sprm;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.lanrobex.office.word.binaryio.ConversionAbortException;
import com.lanrobex.office.word.binaryio.ConversionSink;
import com.lanrobex.office.word.binaryio.PoifsStream;
import com.lanrobex.office.word.binaryio.RunResolver;
import com.lanrobex.office.word.binaryio.BinaryReader.SeekOrigin;
import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.styles.CharacterStyle;
import com.lanrobex.office.word.styles.ListStyle;
import com.lanrobex.office.word.styles.ParagraphStyle;
import com.lanrobex.office.word.styles.Style;
import com.lanrobex.office.word.styles.TableStyle;
import org.apache.poi.util.BitField;
import org.apache.poi.util.BitFieldFactory;

import java.io.IOException;

public class StyleSheetReader {

    /**
     * Raw fixed words of one entry, kept in entries by readStyle until the second pass of read
     * decodes them with the masks below. A word can pack several values: familyCode's low four
     * bits choose the style kind and its bits 4-15 hold an entry position.
     */
    public static class FontEntry {

        public short typeCode;
        public short familyCode;
        public short nameCode;
        public short reserved;
        public short flagsCode;

        public short charsetCode;
        public int panose;
        public short pitchCode;

        public static BitField MASK_FONT_SIZE = BitFieldFactory.getInstance(0xfff0);
        public static BitField MASK_FLAG_P = BitFieldFactory.getInstance(0x4);

        public static BitField MASK_BOLD = BitFieldFactory.getInstance(0x1);
        public static BitField MASK_ITALIC = BitFieldFactory.getInstance(0x8);

        public static BitField MASK_UNDERLINE = BitFieldFactory.getInstance(0x1000);
        public static BitField MASK_STRIKE = BitFieldFactory.getInstance(0x4000);
        public static BitField MASK_SMALL_CAPS = BitFieldFactory.getInstance(0x2);
        public static BitField MASK_CAPS = BitFieldFactory.getInstance(0x400);
        public static BitField MASK_HIDDEN = BitFieldFactory.getInstance(0x2000);
        public static BitField MASK_OUTLINE = BitFieldFactory.getInstance(0x200);
        public static BitField MASK_SHADOW = BitFieldFactory.getInstance(0x8000);
        public static BitField MASK_EMBOSS = BitFieldFactory.getInstance(0x80);
        public static BitField MASK_IMPRINT = BitFieldFactory.getInstance(0x40);
        public static BitField MASK_SUPERSCRIPT = BitFieldFactory.getInstance(0x10);
        public static BitField MASK_SUBSCRIPT = BitFieldFactory.getInstance(0x20);

        public static BitField MASK_HAS_COLOR = BitFieldFactory.getInstance(0x1000);
        public static BitField MASK_HIGH_BITS = BitFieldFactory.getInstance(0xe000);
        public static BitField MASK_HAS_SIZE = BitFieldFactory.getInstance(0x1000);

        public static BitField MASK_VISIBLE = BitFieldFactory.getInstance(0x100);
        public static BitField MASK_HIGH_BITS_2 = BitFieldFactory.getInstance(0xe000);

        public static BitField MASK_KERNING = BitFieldFactory.getInstance(0x800);
        public static BitField MASK_ALIGN = BitFieldFactory.getInstance(0xfff0);
        public static BitField MASK_LOW_BITS = BitFieldFactory.getInstance(0x7);

        public static BitField MASK_CHARSET = BitFieldFactory.getInstance(0xfff);
        public static BitField MASK_PITCH = BitFieldFactory.getInstance(0xfff0);
        public static BitField MASK_FAMILY = BitFieldFactory.getInstance(0xf);

        public static BitField MASK_TYPE = BitFieldFactory.getInstance(0xfff);
        public static BitField MASK_CHARSET_2 = BitFieldFactory.getInstance(0xf);

        public static BitField MASK_FLAGS_8 = BitFieldFactory.getInstance(0x8);

    }

    /**
     * The largest 12-bit value; mapIndex turns it into -1, meaning no referenced entry.
     */
    public static final int UNMAPPED_INDEX = 0xfff;


    /**
     * Entry position in the file to the key returned by indexOfStyle; empty entries get no
     * mapping.
     */
    protected SparseIntArray fontIdByIndex = new SparseIntArray();
    /**
     * Entry position to its FontEntry, filled by readStyle.
     */
    protected SparseArray entries = new SparseArray();
    /**
     * Key to Style; the keys here are the values stored in fontIdByIndex.
     */
    protected SparseArray fontsByKey = new SparseArray();

    protected ParagraphStyle normalStyle;
    protected Style noListStyle;
    protected Style defaultParagraphFontStyle;
    protected Style normalTableStyle;

    ConversionSink storage;

    SprmProcessor stringReader;
    CharacterSprmReader dataReader;

    /**
     * Header values set by read; of these only declaredSize and itemSize steer parsing, and
     * fontIndices backs the three index getters.
     */
    private int declaredSize;
    private int itemSize;
    private int fontFlags;
    private int baseFontIndex;
    private int fontCount;
    private int reservedCount;
    private int[] fontIndices;

    /**
     * Returns the key for an entry position, or -1 when the slot was empty or past the count.
     * Unlike mapIndex, 0xfff gets no special treatment.
     */
    public int findFontIndex(int mappedIndex) {
        return fontIdByIndex.get(mappedIndex, -1);
    }

    /**
     * Throws NullPointerException if read has not run, since fontIndices is created there.
     */
    public int getFirstIndex() {
        return fontIndices[0];
    }

    public ParagraphStyle getNormalStyle() {
        return normalStyle;
    }

    public int getSecondIndex() {
        return fontIndices[1];
    }

    public int getThirdIndex() {
        return fontIndices[2];
    }

    /**
     * Looks up by key, not by entry position, and returns null for an unknown key.
     */
    public Style getFont(int key) {
        return (Style) fontsByKey.get(key);
    }

    /**
     * Example: a field holding 2 resolves to the key of entry 2, while 0xfff, an empty entry or a
     * missing entry gives -1.
     */
    private int mapIndex(int i) {
        if (i == UNMAPPED_INDEX) {
            return -1;
        }

        return fontIdByIndex.get(i, -1);
    }

    public void read(PoifsStream inputStream, PoifsStream dataStream, ConversionSink storage) throws IOException {
        this.storage = storage;
        stringReader = new SprmProcessor(storage);
        dataReader = new CharacterSprmReader(storage);

        // The size word counts the header bytes that follow it.
        declaredSize = inputStream.getShort();
        int stringCount = inputStream.getShort();
        itemSize = inputStream.getShort();

        fontFlags = inputStream.getShort();
        baseFontIndex = inputStream.getShort();
        fontCount = inputStream.getShort();
        reservedCount = inputStream.getShort();
        fontIndices = new int[3];
        fontIndices[0] = inputStream.getShort();
        fontIndices[1] = inputStream.getShort();
        fontIndices[2] = inputStream.getShort();
        // Eighteen bytes were read after the size word, so this skips any header bytes beyond
        // them; with declaredSize 18 the seek does not move.
        inputStream.seek(SeekOrigin.current, declaredSize - 18);
        for (int i = 0; i < stringCount; i++) {
            int cch = inputStream.getShort(); // entry length in bytes
            // An entry of length 0 is an empty slot: it gets no style, no FontEntry and no
            // mapping, so references to it resolve to -1.
            if (cch > 0) {
                long p = inputStream.position();
                Style f = readStyle(inputStream, dataStream, i, true);
                int key = storage.getDocument().indexOfStyle(f);
                fontsByKey.append(key, f);
                fontIdByIndex.append(i, key);
                // Seeking from p by cch starts the next entry at the right place however many
                // bytes readStyle consumed.
                inputStream.seek(SeekOrigin.begin, p + cch);
            }
        }

        // Runs only after every entry is registered, because an entry may refer to a later one and
        // mapIndex needs that mapping already in place.
        for (int i = 0; i < fontIdByIndex.size(); i++) {
            int mappedIndex = fontIdByIndex.keyAt(i);
            int fontIndex = fontIdByIndex.valueAt(i);
            Style font = (Style) fontsByKey.get(fontIndex);
            FontEntry data = (FontEntry) entries.get(mappedIndex);

            // A one-bit mask gives 0 or 1, hence the comparison with 1; bit 0x100 of flagsCode
            // sets semi-hidden.
            font.setSemiHidden(1 == FontEntry.MASK_VISIBLE.getValue(data.flagsCode));
            // Bits 4-15 of familyCode hold an entry position. Example: familyCode 0x0021 is a
            // paragraph style (low nibble 1, checked in readStyle) that refers to entry 2.
            font.setIndex(mapIndex(FontEntry.MASK_FONT_SIZE.getValue(data.familyCode)));

            if (font instanceof CharacterStyle) {
                // The low 12 bits of charsetCode give the linked entry. With itemSize of 10 or
                // less this word stays 0, which resolves to entry 0.
                int csi = mapIndex(FontEntry.MASK_CHARSET.getValue(data.charsetCode));
                ((CharacterStyle) font).setLinkedStyleIndex(csi);
            }
            if (font instanceof ParagraphStyle) {
                // Bits 4-15 of nameCode give the next style's entry, and its low four bits are the
                // UPX count used in readStyle, so nameCode 0x0012 means two UPXs and next entry 1.
                int psi = mapIndex(FontEntry.MASK_PITCH.getValue(data.nameCode));
                ((ParagraphStyle) font).setNextStyleIndex(psi);
            }

            // These are the same low 12 bits of typeCode that readStyle checks for default styles;
            // 4094 marks a custom style, and the four cases below record the special styles.
            int type = FontEntry.MASK_TYPE.getValue(data.typeCode);
            font.setCustomStyle(4094 == type);
            switch (type) {
                case 0:
                    // Throws ClassCastException if a type-0 entry was not read as a paragraph
                    // style.
                    normalStyle = (ParagraphStyle) font;
                    break;
                case 65:
                    defaultParagraphFontStyle = font;
                    break;
                case 105:
                    normalTableStyle = font;
                    break;
                case 107:
                    noListStyle = font;
                    break;
            }
            // Bits 0x2, 0x200 and 0x40 of flagsCode give hidden, locked and personal.
            font.setHidden(1 == FontEntry.MASK_SMALL_CAPS.getValue(data.flagsCode));
            font.setLocked(1 == FontEntry.MASK_OUTLINE.getValue(data.flagsCode));
            font.setPersonal(1 == FontEntry.MASK_IMPRINT.getValue(data.flagsCode));

            // Property 1207 is set only when bit 0x1000 is set; otherwise it stays absent rather
            // than false.
            if (1 == FontEntry.MASK_HAS_COLOR.getValue(data.flagsCode)) {
                font.putProperty(1207, BoolValue.TRUE_VALUE);
            }
            // Unlike the other references, this 12-bit value is passed raw, not through mapIndex,
            // so 0xfff arrives as 4095.
            font.setBasedOnId(FontEntry.MASK_ALIGN.getValue(data.pitchCode));

        }
    }

    /**
     * Reads one entry from the current position; id is the entry position under which its
     * FontEntry is saved.
     */
    private Style readStyle(PoifsStream inputStream, PoifsStream dataStream, int id, boolean unicode) throws IOException {
        long p = inputStream.position();
        FontEntry data = new FontEntry();
        entries.append(id, data);
        data.typeCode = inputStream.getShort();
        data.familyCode = inputStream.getShort();
        data.nameCode = inputStream.getShort();
        data.reserved = inputStream.getShort();
        data.flagsCode = inputStream.getShort();
        // The longer fixed part adds eight more bytes; with itemSize of 10 or less these fields
        // stay 0.
        if (itemSize > 10) {
            data.charsetCode = inputStream.getShort();
            data.panose = inputStream.getInt();
            data.pitchCode = inputStream.getShort();
        }
        // Skips any fixed bytes beyond those read, so with itemSize 22 this seek moves past four
        // unread bytes.
        inputStream.seek(SeekOrigin.begin, p + itemSize);
        // read style name
        int charSize = 2;
        int length = -1;
        if (!unicode) {
            length = inputStream.getUnsignedByte();
            charSize = 1;
        } else {
            // read always passes unicode true, so the length is a 16-bit char count and each char
            // takes two bytes.
            length = inputStream.getShort();
        }

        String name = inputStream.getString(length * charSize, "UTF-16LE");
        // The low four bits of nameCode give the UPX count and those of familyCode the style kind.
        int upxCount = FontEntry.MASK_FAMILY.getValue(data.nameCode);
        int styleKind = FontEntry.MASK_CHARSET_2.getValue(data.familyCode);

        Style f = null;
        switch (styleKind) {
            case 0x1:
                f = new ParagraphStyle();
                readParagraphStyleUpx(inputStream, dataStream, (ParagraphStyle) f, upxCount);
                break;
            case 0x02:
                f = new CharacterStyle();
                readCharacterStyleUpx(inputStream, dataStream, (CharacterStyle) f, upxCount);
                break;
            case 0x03:
                f = new TableStyle();
                readTableStyleUpx(inputStream, dataStream, (TableStyle) f, upxCount);
                break;
            case 0x04:
                f = new ListStyle();
                readListStyleUpx(inputStream, dataStream, (ListStyle) f, upxCount);
                break;
            default:
                // A kind outside 1 to 4 aborts the whole read.
                throw new ConversionAbortException();
        }

        // These are the same codes 0, 65, 105 and 107 that the second pass of read stores as
        // special styles.
        int usageCode = FontEntry.MASK_TYPE.getValue(data.typeCode);
        switch (usageCode) {
            case 0x00:
            case 0x41:
            case 0x69:
            case 0x6b:
                f.setDefaultStyle(true);
                break;
        }

        f.setName(name);
        return f;
    }

    /**
     * A list style reads at most one UPX, parsed as a paragraph grpprl.
     */
    private void readListStyleUpx(PoifsStream inputStream, PoifsStream dataStream, ListStyle f, int sections) throws IOException {
        if (sections > 0) {
            int length = inputStream.getShort();
            // Caps the stream at the end of this UPX so the grpprl reader stops there; refreshSize
            // is called before anything past it is read.
            inputStream.setSize(inputStream.position() + length);
            ParaRun pr = stringReader.readGrpprl(inputStream, dataStream);
            inputStream.refreshSize();
            // sections are padded to an even length
            if ((length & 1) == 0x1) {
                inputStream.seek(SeekOrigin.current, 1);
            }
            f.setListProps(pr.properties);
        }
    }

    /**
     * The first UPX holds paragraph sprms and the second character sprms; sections says how many
     * of them are present.
     */
    private void readParagraphStyleUpx(PoifsStream inputStream, PoifsStream dataStream, ParagraphStyle f, int sections)
            throws IOException {
        if (sections > 0) {
            int length = inputStream.getShort();
            inputStream.setSize(inputStream.position() + length);
            ParaRun pr = stringReader.readGrpprl(inputStream, dataStream);
            inputStream.refreshSize();
            // Example: a UPX of length 5 takes 5 bytes plus one pad byte, so the next length word
            // starts 6 bytes on.
            if ((length & 1) == 0x1) {
                inputStream.seek(SeekOrigin.current, 1);
            }
            --sections;
            f.setParagraphProps(pr.properties);
            if (sections > 0) {
                length = inputStream.getShort();
                inputStream.setSize(inputStream.position() + length);
                ParagraphProperties pp = dataReader.parseParagraphProps(inputStream, null);
                inputStream.refreshSize();
                if ((length & 1) == 0x1) {
                    inputStream.seek(SeekOrigin.current, 1);
                }
                f.setCharacterProps(pp.properties);
            }
        }
    }

    private void readCharacterStyleUpx(PoifsStream inputStream, PoifsStream dataStream, CharacterStyle f, int sections)
            throws IOException {
        if (sections > 0) {
            int length = inputStream.getShort();
            inputStream.setSize(inputStream.position() + length);
            ParagraphProperties pp = dataReader.parseParagraphProps(inputStream, null);
            inputStream.refreshSize();
            if ((length & 1) == 0x1) {
                inputStream.seek(SeekOrigin.current, 1);
            }
            f.setCharacterProps(pp.properties);
        }
    }

    /**
     * The first UPX is applied to the table style through a RunResolver, the second holds
     * paragraph sprms and the third character sprms.
     */
    private void readTableStyleUpx(PoifsStream inputStream, PoifsStream dataStream, TableStyle f, int sections) throws IOException {
        if (sections > 0) {
            int length = inputStream.getShort();
            inputStream.setSize(inputStream.position() + length);
            RunResolver resolver = new RunResolver(f);
            stringReader.applyPrlList(inputStream, dataStream, null, resolver);
            inputStream.refreshSize();
            if ((length & 1) == 0x1) {
                inputStream.seek(SeekOrigin.current, 1);
            }
            --sections;
            if (sections > 0) {
                length = inputStream.getShort();
                inputStream.setSize(inputStream.position() + length);
                ParaRun pr = stringReader.readGrpprl(inputStream, dataStream);
                inputStream.refreshSize();
                if ((length & 1) == 0x1) {
                    inputStream.seek(SeekOrigin.current, 1);
                }
                --sections;
                if (sections > 0) {
                    length = inputStream.getShort();
                    inputStream.setSize(inputStream.position() + length);
                    ParagraphProperties pp = dataReader.parseParagraphProps(inputStream, null);
                    inputStream.refreshSize();
                    if ((length & 1) == 0x1) {
                        inputStream.seek(SeekOrigin.current, 1);
                    }
                    // The paragraph properties from the second UPX are stored only here, together
                    // with the third, so a style with exactly two UPXs keeps neither.
                    TableStyle.TableStylePart part = f.getDefaultPart();
                    // The default part is created only if the style does not have one yet.
                    if (part == null) {
                        part = new TableStyle.TableStylePart();
                        f.setDefaultPart(part);
                    }
                    part.setSpanProps(pp.properties);
                    part.setParagraphProps(pr.properties);
                }
            }
        }
    }
}
