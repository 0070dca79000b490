/*
 * Decodes lists of binary property modifiers, each a 16-bit code plus an operand whose length
 * sizeOf derives from the code's top three bits, into property collections. readGrpprl and
 * readGrpprlInto fill a new ParaRun through applyRecordList, which hands group-1 codes (bits 10 to
 * 12) to applySprm and only flags group-5 codes. applyPrlList hands group-5 codes to
 * applyModifier, which writes into a PropertyStack or, when that is null, into the run a
 * RunResolver resolves. Codes 70 and 107 hold a 4-byte offset into the second reader, where
 * readBlock fetches a block that is decoded recursively.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.office.word.binaryio.BinaryReader;
import com.lanrobex.office.word.binaryio.BinaryReader.SeekOrigin;
import com.lanrobex.office.word.binaryio.ByteArrayStream;
import com.lanrobex.office.word.binaryio.ConversionSink;
import com.lanrobex.office.word.binaryio.PropertyStack;
import com.lanrobex.office.word.binaryio.RunResolver;
import com.lanrobex.office.word.props.ArrayValue;
import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.Border;
import com.lanrobex.office.word.props.ColorValue;
import com.lanrobex.office.word.props.DefaultDocumentProperties;
import com.lanrobex.office.word.props.DefaultProperties2;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.ParaProps;
import com.lanrobex.office.word.props.ParagraphProperties2;
import com.lanrobex.office.word.props.PositionTriple;
import com.lanrobex.office.word.props.PropertyCollection;
import com.lanrobex.office.word.props.WidthValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

/**
 * Relies on SprmDecoder for the shared stream (file version, code and list lookups) and for the
 * border, colour and value readers; adds the dispatch over code indexes and the table operand
 * layouts.
 */
public class SprmProcessor extends SprmDecoder
{
    public SprmProcessor(ConversionSink conversionSink)
    {
        super(conversionSink);
    }

    /**
     * Returns the block stored at an absolute offset as a 16-bit signed count followed by that
     * many bytes, or null when the count is zero, negative or above 16290; callers treat null as
     * nothing to apply. A null reader reaches Assert.fail, which throws a JUnit
     * AssertionFailedError instead of returning.
     */
    protected ByteArrayStream readBlock(final BinaryReader reader, final int offset) throws IOException
    {
        if (reader != null)
        {
            // Locking keeps the seek, the count read and the byte read together when other threads
            // share this reader; otherwise another seek could land between them.
            synchronized (reader)
            {
                reader.seek(SeekOrigin.begin, offset);
                // Read as signed, so a stored count of 32768 or more arrives negative and fails
                // the check below.
                final short cb = reader.getShort();
                if (cb > 0 && cb <= 16290)
                {
                    byte[] bytes = new byte[cb];
                    reader.read(bytes);
                    return new ByteArrayStream(bytes);
                }
            }
        }
        else
        {
            Assert.fail();
        }
        return null;
    }

    /**
     * Returns the operand length for a code whose top three bits are b. For b equal to 6 the
     * length is stored right after the code, so this reads it and leaves the reader on the first
     * operand byte, which is where callers record the operand start. Other values of b are left to
     * SprmDecoder.
     */
    @Override
    protected int sizeOf(final BinaryReader pstf, final byte b, final short spra) throws IOException
    {
        if (b == 6)
        {
            // Here the prefix is 16 bits wide: a stored 301 yields 300, and callers advance 300
            // bytes from just after the prefix.
            if (spra == -10744)
            {
                // yes, subtract one
                return pstf.getUnsignedShort() - 1;
            }
            else if (spra == -14835)
            {
                return (int) pstf.getUnsignedByte();
            }
            // Other variable-length codes use a one-byte unsigned prefix, so lengths run from 0 to
            // 255.
            return (int) pstf.getUnsignedByte();
        }

        return super.sizeOf(pstf, b, spra);
    }

    /**
     * Clamps 4 and above to 3: a byte of 7 stores 3, 2 stays 2, and a negative byte such as -1 is
     * kept as is.
     */
    private void applyParagraphLevel(final BinaryReader reader, final DefaultDocumentProperties props) throws IOException
    {
        final byte v = reader.getByte();
        props.putProperty(208, IntProperty.of(v >= 4 ? 3 : v));
    }

    /**
     * Without a stack this uses the table-props slot of the resolved run, creating and storing one
     * on first use so later codes in the same list see the same object; the cast needs that slot
     * to hold a ParagraphProperties2. With a stack it returns the stack's table props.
     */
    private final ParagraphProperties2 getParagraphProps(final PropertyStack propertyStack, final RunResolver context)
    {
        if (propertyStack == null)
        {
            ParagraphProperties2 prop = (ParagraphProperties2) context.resolveRun()
                    .getTableProps();
            if (prop == null)
            {
                prop = new ParagraphProperties2();
                context.resolveRun()
                        .setTableProps(prop);
            }
            return prop;
        }
        else
        {
            return propertyStack.getTableProps();
        }
    }

    /**
     * Same lookup as getParagraphProps for the row-props slot and DefaultProperties2.
     */
    private final DefaultProperties2 getCharacterProps(final PropertyStack propertyStack, final RunResolver context)
    {
        if (propertyStack == null)
        {
            DefaultProperties2 prop = (DefaultProperties2) context.resolveRun()
                    .getRowProps();
            if (prop == null)
            {
                prop = new DefaultProperties2();
                context.resolveRun()
                        .setRowProps(prop);
            }
            return prop;
        }
        else
        {
            return propertyStack.getRowProps();
        }
    }

    /**
     * Reads first cell, limit cell, a side-flag byte and a 4-byte border before any check, then
     * writes the border to each cell in [first, limit). Flag bits 1, 2, 4 and 8 select 508, 510,
     * 509 and 511, so flags 5 write 508 and 509. A rejected range or Border.NONE writes nothing.
     */
    private void applyCellBorders(final BinaryReader reader, final PropertyStack propertyStack, final int sprm) throws IOException
    {
        final int firstTextCell = reader.getUnsignedByte();
        final short lastTextCell = reader.getUnsignedByte();
        final short borderFormatFlags = reader.getUnsignedByte();
        final Border border = readBorder(reader.getInt());
        if (!propertyStack.isValidRange(firstTextCell, lastTextCell))
        {
            return;
        }
        if (border == Border.NONE)
        {
            return;
        }
        for (int i = firstTextCell; i < lastTextCell; ++i)
        {
            final ParaProps cellProps = propertyStack.get(i);
            if ((borderFormatFlags & 0x1) != 0x0)
            {
                cellProps.putProperty(508, border);
            }
            if ((borderFormatFlags & 0x2) != 0x0)
            {
                cellProps.putProperty(510, border);
            }
            if ((borderFormatFlags & 0x4) != 0x0)
            {
                cellProps.putProperty(509, border);
            }
            if ((borderFormatFlags & 0x8) != 0x0)
            {
                cellProps.putProperty(511, border);
            }
        }
    }

    /**
     * Needs a 24-byte operand and reads six border entries in stream order into 1007, 1009, 1008,
     * 1010, 1011 and 1012; reordering the calls would store each entry under the wrong property.
     */
    private void applyStyleBorders(final BinaryReader reader, final ParagraphProperties2 props, final int operandSize) throws IOException
    {
        Assert.assertEquals(24, operandSize);
        readBorderProp(reader, props, 1007);
        readBorderProp(reader, props, 1009);
        readBorderProp(reader, props, 1008);
        readBorderProp(reader, props, 1010);
        readBorderProp(reader, props, 1011);
        readBorderProp(reader, props, 1012);
    }

    /**
     * Treats the operand as one 4-byte colour per cell from cell 0, so 12 bytes cover cells 0 to
     * 2. A colour only replaces the colour of a Border already stored under for2, keeping its type
     * and size; cells without one are left alone.
     */
    private void applyFontColor(final BinaryReader reader, final PropertyStack propertyStack, final int operandSize, final int for2)
            throws IOException
    {
        Assert.assertNotNull(propertyStack);
        Assert.assertEquals(0, operandSize % 4);
        final int size = operandSize / 4;
        // A rejected range reads no colour; the calling loop seeks to the operand end.
        if (!propertyStack.isValidRange(0, size))
        {
            return;
        }
        // The colour is read on every pass, used or not, so the next cell's colour starts at the
        // right byte.
        for (int i = 0; i < size; ++i)
        {
            final ParaProps cellProps = propertyStack.get(i);
            final Border border = (Border) cellProps.getProperty(for2);
            final ColorValue color = toColor(reader.getInt());
            if (border != null)
            {
                cellProps.putProperty(for2, Border.create(border.getType(), border.getSize(), color));
            }
        }
    }

    /**
     * Needs a 48-byte operand; writes the same six properties in the same order as
     * applyStyleBorders, using descriptors.
     */
    private void applyDoubleBorders(final BinaryReader reader, final ParagraphProperties2 props, final int operandSize) throws IOException
    {
        Assert.assertEquals(48, operandSize);
        readBorderDescriptor(reader, props, 1007);
        readBorderDescriptor(reader, props, 1009);
        readBorderDescriptor(reader, props, 1008);
        readBorderDescriptor(reader, props, 1010);
        readBorderDescriptor(reader, props, 1011);
        readBorderDescriptor(reader, props, 1012);
    }

    /**
     * The flag byte is only read once the range is accepted; any non-zero byte stores true under
     * 502 on each cell in [first, limit).
     */
    private void applyKeepFlag(final BinaryReader reader, final PropertyStack propertyStack) throws IOException
    {
        Assert.assertNotNull(propertyStack);
        final int firstTextCell = reader.getUnsignedByte();
        final short lastTextCell = reader.getUnsignedByte();
        if (!propertyStack.isValidRange(firstTextCell, lastTextCell))
        {
            return;
        }
        final BoolValue value = BoolValue.valueOf(reader.getByte() != 0);
        for (int i = firstTextCell; i < lastTextCell; ++i)
        {
            propertyStack.get(i).putProperty(502, value);
        }
    }

    /**
     * Stores 514 on each cell in [first, limit): byte 0 maps to 0, 1 to 1, 2 to 3, and any other
     * byte to 0.
     */
    private void applyAlignment(final BinaryReader reader, final PropertyStack propertyStack) throws IOException
    {
        Assert.assertNotNull(propertyStack);
        final int firstTextCell = reader.getUnsignedByte();
        final short lastTextCell = reader.getUnsignedByte();
        final short alignment = reader.getUnsignedByte();
        if (!propertyStack.isValidRange(firstTextCell, lastTextCell))
        {
            return;
        }
        final IntProperty jc = (alignment == 0) ? IntProperty.of(0)
                : ((alignment == 1) ? IntProperty.of(1)
                        : ((alignment == 2) ? IntProperty.of(3)
                                : IntProperty.of(0)));
        for (int i = firstTextCell; i < lastTextCell; ++i)
        {
            propertyStack.get(i).putProperty(514, jc);
        }
    }

    /**
     * Decodes a nested list: a 16-bit kind for runResolver.setKind, then cb minus 2 bytes of
     * codes, each asserted to be group 5 and applied with a null stack, so they write into the run
     * the resolver returns.
     */
    private void applySprmList(final BinaryReader reader, final RunResolver runResolver, final int cb) throws IOException
    {
        final short kind = reader.getShort();
        runResolver.setKind(kind);
        int leftBytes = cb - 2;
        long start_position = reader.position();
        // With cb 12 the kind leaves 10; a code with a 2-byte operand and no length prefix
        // consumes 4, leaving 6. If a size overshoots, leftBytes drops to zero or below and the
        // loop ends.
        while (leftBytes > 0)
        {
            final short spra = reader.getShort();
            final int size = this.sizeOf(reader, (byte) ((spra & 0xE000) >> 13), spra);
            Assert.assertEquals(5, (byte) ((spra & 0x1C00) >> 10));
            final long operandPosition = reader.position();
            this.applyModifier(reader, size, spra, null, runResolver);
            final long end = size + operandPosition;
            // Seeking to operand start plus size keeps the next code aligned even when a handler
            // reads less, such as a version-gated case that reads nothing.
            reader.seek(SeekOrigin.begin, end);
            // the consumed bytes include the sprm code and the size field
            leftBytes = (int) (leftBytes - (end - start_position));
            start_position = end;
        }
    }

    /**
     * Skips two arrays of count 16-bit entries and hands the rest to applyTabList: count 2 with cb
     * 20 skips 8 bytes and passes 20 - 1 - 4 - 4 = 11.
     */
    private void applyShortList(final BinaryReader reader, final DefaultDocumentProperties props, final int cb) throws IOException
    {
        final short count = reader.getUnsignedByte();
        reader.seek(SeekOrigin.current, count * 2);
        reader.seek(SeekOrigin.current, count * 2);
        applyTabList(reader, props, cb - 1 - count * 2 - count * 2);
    }

    /**
     * One skipped array instead of two: count 3 with cb 15 skips 6 bytes and passes 8.
     */
    private void applyByteList(final BinaryReader reader, final DefaultDocumentProperties props, final int cb) throws IOException
    {
        final short rgdxa = reader.getUnsignedByte();
        reader.seek(SeekOrigin.current, rgdxa * 2);
        applyTabList(reader, props, cb - 1 - rgdxa * 2);
    }

    /**
     * One 16-bit value per cell from cell 0, so 8 bytes cover four cells and an odd trailing byte
     * is not read; each goes through writeSprmValue into 517, 515 and 516.
     */
    private void applyBorderStyles(final BinaryReader reader, final PropertyStack propertyStack, final int cb) throws IOException
    {
        Assert.assertNotNull(propertyStack);
        final int size = cb >> 1;
        if (!propertyStack.isValidRange(0, size))
        {
            return;
        }
        for (int i = 0; i < size; ++i)
        {
            final short spacing = reader.getShort();
            this.writeSprmValue(spacing, propertyStack.get(i), 517, 515, 516);
        }
    }

    /**
     * After an accepted range reads a 4-byte, a 4-byte and a 2-byte value and writes the same
     * three through writeColorSprm into 517, 515 and 516 of every cell in [first, limit).
     */
    private void applyIndentPairs(final BinaryReader reader, final PropertyStack propertyStack, final int for1) throws IOException
    {
        Assert.assertNotNull(propertyStack);
        final int firstTextCell = reader.getUnsignedByte();
        final short lastTextCell = reader.getUnsignedByte();
        if (!propertyStack.isValidRange(firstTextCell, lastTextCell))
        {
            return;
        }
        final int first = reader.getInt();
        final int border = reader.getInt();
        final short spacing = reader.getShort();
        for (int i = firstTextCell; i < lastTextCell; ++i)
        {
            this.writeColorSprm(first, border, spacing, propertyStack.get(i), 517, 515, 516);
        }
    }

    /**
     * One 10-byte entry per cell from start: start 22 with cb 30 covers cells 22 to 24, and 35
     * bytes still give three cells because the division drops the remainder.
     */
    private void applyCellOffset(final BinaryReader reader, final PropertyStack propertyStack, final short start, final int cb)
            throws IOException
    {
        Assert.assertNotNull(propertyStack);
        this.applyRangeIndent(reader, propertyStack, start, (short) (cb / 10 + start));
    }

    private void applyRangeIndent(final BinaryReader reader, final PropertyStack propertyStack, int start, final short lim) throws IOException
    {
        if (!propertyStack.isValidRange(start, lim))
        {
            return;
        }
        while (start < lim)
        {
            this.readColorSprm(reader, propertyStack.get(start), 517, 515, 516);
            ++start;
        }
    }

    /**
     * Applies one group-1 code to the shared ParaRun. Each case must read exactly operandSize
     * bytes, since applyRecordList asserts the reader ends at operand start plus size; reader2 is
     * only used by cases 70 and 107.
     */
    public void applySprm(final BinaryReader reader, final BinaryReader reader2, final int operandSize, final short spra,
                          final ParaRun sharedShape) throws IOException
    {
        final byte b = (byte) (spra & 0x1FF);
        switch (b)
        {
            case 0:
            {
                // Property 0 holds the code index from stream.indexOfCode, the slot readGrpprlInto
                // fills and case 2 adjusts.
                final int spr = reader.getUnsignedShort();
                final int sprmCode = stream.indexOfCode(spr);
                sharedShape.properties.putProperty(0, IntProperty.of(sprmCode));
                return;
            }
            case 1:
            {
                // operand is skipped
                reader.seek(SeekOrigin.current, operandSize);
                return;
            }
            case 2:
            {
                // Adjusts property 0 only when it holds 1 to 9: 3 with increment -1 becomes 2, 0
                // or 10 stay, and 9 plus 5 stores 14 since the sum is not clamped.
                final byte increment = reader.getByte();
                final IntProperty prop = (IntProperty) sharedShape.properties.getProperty(0);
                if (prop != null)
                {
                    final int sprmCode2 = prop.getValue();
                    if (sprmCode2 <= 9 && sprmCode2 >= 1)
                    {
                        sharedShape.properties.putProperty(0, IntProperty.of(sprmCode2 + increment));
                    }
                }
                return;
            }
            case 3:
            {
                // Outside word97 the one-byte operand is skipped unread.
                if (stream.getFileInfo().getVersion() != WordVersion.word97)
                {
                    reader.seek(SeekOrigin.current, 1L);
                    return;
                }
                applyParagraphLevel(reader, sharedShape.properties);
                return;
            }
            case 10:
            {
                // Stored as a raw signed byte, without the clamp of cases 3 and 97.
                final byte level = reader.getByte();
                sharedShape.properties.putProperty(DefaultDocumentProperties.LIST_LEVEL, IntProperty.of(level));
                return;
            }
            case 11:
            {
                final short listId = reader.getShort();
                // 0 and (short) 63489, which is -2047, store -1. Other ids are looked up by
                // absolute value; when findIndex returns -1 nothing is stored and any earlier
                // LIST_ID stays.
                if (listId != 0 && listId != (short) 63489)
                {
                    final short absListId = listId < 0 ? (short) (-listId) : listId;
                    final int idx = stream.findIndex(absListId);
                    if (idx != -1)
                    {
                        sharedShape.properties.putProperty(DefaultDocumentProperties.LIST_ID, IntProperty.of(idx));
                    }
                }
                else
                {
                    sharedShape.properties.putProperty(DefaultDocumentProperties.LIST_ID, IntProperty.of(-1));
                }
                return;
            }
            case 13:
            {
                applyByteList(reader, sharedShape.properties, operandSize);
                return;
            }
            case 14:
            {
                // Read in every version to consume the operand but stored only for word97; cases
                // 93 and 94 store the same properties unconditionally.
                final short value = reader.getShort();
                if (stream.getFileInfo().getVersion() == WordVersion.word97)
                {
                    sharedShape.properties.putProperty(201, IntProperty.of(value));
                }
                return;
            }
            case 15:
            {
                final short value = reader.getShort();
                if (stream.getFileInfo().getVersion() == WordVersion.word97)
                {
                    sharedShape.properties.putProperty(DefaultDocumentProperties.LEFT_INDENT, IntProperty.of(value));
                }
                return;
            }
            case 16:
            {
                // Adds to an existing LEFT_INDENT only for word97: 720 plus -360 stores 360; with
                // none set the value is dropped.
                final short value = reader.getShort();
                if (stream.getFileInfo().getVersion() != WordVersion.word97)
                {
                    return;
                }
                final IntProperty prop = (IntProperty) sharedShape.properties.getProperty(DefaultDocumentProperties.LEFT_INDENT);
                if (prop != null)
                {
                    final int sum = value + prop.getValue();
                    sharedShape.properties.putProperty(DefaultDocumentProperties.LEFT_INDENT, IntProperty.of(sum));
                }
                return;
            }
            case 17:
            {
                final short value = reader.getShort();
                sharedShape.properties.putProperty(202, IntProperty.of(value));
                return;
            }
            case 18:
            {
                applyFontSizeValue(reader, sharedShape.properties);
                return;
            }
            case 19:
            {
                // Read unsigned, so 0 to 65535 are stored; case 20 does the same for SPACE_AFTER.
                final int value = reader.getUnsignedShort();
                sharedShape.properties.putProperty(DefaultDocumentProperties.SPACE_BEFORE, IntProperty.of(value));
                return;
            }
            case 20:
            {
                final int value = reader.getUnsignedShort();
                sharedShape.properties.putProperty(DefaultDocumentProperties.SPACE_AFTER, IntProperty.of(value));
                return;
            }
            case 21:
            {
                applyShortList(reader, sharedShape.properties, operandSize);
                return;
            }
            case 22:
            {
                // Only a byte of exactly 1 is true; true also sets tableDepth to 1, which case 73
                // can override, while false leaves the depth unchanged.
                sharedShape.inTable = (reader.getByte() == 1);
                if (sharedShape.inTable)
                {
                    sharedShape.tableDepth = 1;
                }
                return;
            }
            case 23:
            {
                sharedShape.rowEnd = (reader.getByte() == 1);
                return;
            }
            case 36:
            {
                // Cases 36 to 40 fill 214, 216, 215, 217 and 218 in that order; cases 78 to 82
                // fill the same properties from descriptors.
                readBorderProp(reader, sharedShape.properties, 214);
                return;
            }
            case 37:
            {
                readBorderProp(reader, sharedShape.properties, 216);
                return;
            }
            case 38:
            {
                readBorderProp(reader, sharedShape.properties, 215);
                return;
            }
            case 39:
            {
                readBorderProp(reader, sharedShape.properties, 217);
                return;
            }
            case 40:
            {
                readBorderProp(reader, sharedShape.properties, 218);
                return;
            }
            case 45:
            {
                // Cases 45 and 77 fill the same 213, 211 and 212 through different readers.
                readShortSprm(reader, sharedShape.properties, 213, 211, 212);
                return;
            }
            case 65:
            {
                final byte flag = reader.getByte();
                sharedShape.properties.putProperty(DefaultDocumentProperties.RTL, BoolValue.valueOf(flag == 1));
                return;
            }
            case 70:
            {
                // Decodes the block at the 4-byte offset in reader2 into this same ParaRun. Only 4
                // bytes are read, so the operand size must be 4 for the caller's position
                // assertion; case 107 works the same way.
                applyRecord(reader2, reader.getInt(), sharedShape);
                return;
            }
            case 73:
            {
                sharedShape.tableDepth = reader.getInt();
                return;
            }
            case 75:
            {
                sharedShape.cellEnd = (reader.getByte() == 1);
                return;
            }
            case 76:
            {
                sharedShape.rowEnd = (reader.getByte() == 1);
                return;
            }
            case 77:
            {
                readColorSprm(reader, sharedShape.properties, 213, 211, 212);
                return;
            }
            case 78:
            {
                readBorderDescriptor(reader, sharedShape.properties, 214);
                return;
            }
            case 79:
            {
                readBorderDescriptor(reader, sharedShape.properties, 216);
                return;
            }
            case 80:
            {
                readBorderDescriptor(reader, sharedShape.properties, 215);
                return;
            }
            case 81:
            {
                readBorderDescriptor(reader, sharedShape.properties, 217);
                return;
            }
            case 82:
            {
                readBorderDescriptor(reader, sharedShape.properties, 218);
                return;
            }
            case 93:
            {
                // Cases 93, 94 and 96 store what 14, 15 and 17 store, in every version.
                sharedShape.properties.putProperty(201, IntProperty.of(reader.getShort()));
                return;
            }
            case 94:
            {
                sharedShape.properties.putProperty(DefaultDocumentProperties.LEFT_INDENT, IntProperty.of(reader.getShort()));
                return;
            }
            case 96:
            {
                sharedShape.properties.putProperty(202, IntProperty.of(reader.getShort()));
                return;
            }
            case 97:
            {
                applyParagraphLevel(reader, sharedShape.properties);
                return;
            }
            case 107:
            {
                applyRecord(reader2, reader.getInt(), sharedShape);
                return;
            }
            default:
            {
                // Unknown codes skip their full operand, keeping the position assertion true.
                reader.seek(SeekOrigin.current, operandSize);
                return;
            }
        }
    }

    /**
     * Needs 11 bytes: first cell, limit cell, a side-flag byte and a border from readBorderCode,
     * the last two read only once the range is accepted. A null border writes nothing; flag bits
     * map as in applyCellBorders.
     */
    private void applyTableColumns(final BinaryReader reader, final PropertyStack propertyStack, final int operandSize) throws IOException
    {
        Assert.assertNotNull(propertyStack);
        Assert.assertEquals(11, operandSize);
        final int firstTextCell = reader.getUnsignedByte();
        final short lastTextCell = reader.getUnsignedByte();
        if (!propertyStack.isValidRange(firstTextCell, lastTextCell))
        {
            return;
        }
        final short borderFormatFlags = reader.getUnsignedByte();
        final Border border = readBorderCode(reader);
        if (border == null)
        {
            return;
        }
        for (int i = firstTextCell; i < lastTextCell; ++i)
        {
            final ParaProps cellProps = propertyStack.get(i);
            if ((borderFormatFlags & 0x1) != 0x0)
            {
                cellProps.putProperty(508, border);
            }
            if ((borderFormatFlags & 0x2) != 0x0)
            {
                cellProps.putProperty(510, border);
            }
            if ((borderFormatFlags & 0x4) != 0x0)
            {
                cellProps.putProperty(509, border);
            }
            if ((borderFormatFlags & 0x8) != 0x0)
            {
                cellProps.putProperty(511, border);
            }
        }
    }

    /**
     * Needs 5 bytes: two cell bytes and a 3-byte length, stored under 503 on each cell in [first,
     * limit).
     */
    private void applyIndentStyle(final BinaryReader reader, final PropertyStack propertyStack, final int operandSize) throws IOException
    {
        Assert.assertNotNull(propertyStack);
        Assert.assertEquals(5, operandSize);
        final int firstTextCell = reader.getUnsignedByte();
        final short lastTextCell = reader.getUnsignedByte();
        if (!propertyStack.isValidRange(firstTextCell, lastTextCell))
        {
            return;
        }
        final WidthValue nIndent = this.readLengthValue(reader);
        for (int i = firstTextCell; i < lastTextCell; ++i)
        {
            propertyStack.get(i).putProperty(503, nIndent);
        }
    }

    /**
     * Applies one group-5 code, indexed by all nine low bits. With a stack it writes there; with a
     * null stack the getters route writes to the run runResolver returns, and the cell helpers
     * expect a non-null stack. Cases that read less than operandSize, unknown codes included, rely
     * on the caller seeking to the operand end.
     */
    protected void applyModifier(final BinaryReader reader, final int operandSize, final short spra, final PropertyStack propertyStack, final RunResolver runResolver) throws IOException
    {
        final int index = spra & 0x1FF;
        final WordVersion version = stream.getFileInfo().getVersion();
        switch (index)
        {
            case 0:
            {
                // Always read, stored under 1013 only for word97 and word2000; case 138 stores
                // 1013 unconditionally.
                final short pStyle = reader.getShort();
                if (version == WordVersion.word97 || version == WordVersion.word2000)
                {
                    this.getParagraphProps(propertyStack, runResolver).putProperty(1013, IntProperty.of(pStyle));
                }
                return;
            }
            case 1:
            {
                final short exactLine = reader.getShort();
                this.getParagraphProps(propertyStack, runResolver).putProperty(1002, new WidthValue(2, exactLine));
                return;
            }
            case 2:
            {
                final short exactLine = reader.getShort();
                // Subtracts only from an existing 1002: 1440 minus 360 stores 1080; with none set
                // the value is dropped.
                final WidthValue width = (WidthValue) this.getParagraphProps(propertyStack, runResolver).getProperty(1002);
                if (width != null)
                {
                    final int left = width.getValue() - exactLine;
                    this.getParagraphProps(propertyStack, runResolver).putProperty(1002, new WidthValue(2, left));
                }
                return;
            }
            case 4:
            {
                final byte ph = reader.getByte();
                // Without a stack the flag is read and dropped; only byte 1 means true.
                if (propertyStack != null)
                {
                    propertyStack.getRowProps().putProperty(DefaultProperties2.TABLE_HEADER, BoolValue.valueOf(ph == 1));
                }
                return;
            }
            case 5:
            {
                this.applyStyleBorders(reader, this.getParagraphProps(propertyStack, runResolver), operandSize);
                return;
            }
            case 7:
            {
                // Splits the value into a mode under 1103 and a magnitude under 1102: 0 stores
                // mode 0 only, 240 stores 2 and 240, -240 stores 1 and 240. Negation happens as
                // int, so -32768 gives 32768.
                final short dyaFromText = reader.getShort();
                if (dyaFromText == 0)
                {
                    this.getCharacterProps(propertyStack, runResolver).putProperty(1103, IntProperty.of(0));
                    return;
                }
                if (dyaFromText >= 0)
                {
                    this.getCharacterProps(propertyStack, runResolver).putProperty(1103, IntProperty.of(2));
                    this.getCharacterProps(propertyStack, runResolver).putProperty(1102, IntProperty.of(dyaFromText));
                    return;
                }
                this.getCharacterProps(propertyStack, runResolver).putProperty(1103, IntProperty.of(1));
                this.getCharacterProps(propertyStack, runResolver).putProperty(1102, IntProperty.of(-dyaFromText));
                return;
            }
            case 8:
            {
                this.applyTableColumnsList(reader, propertyStack, operandSize);
                return;
            }
            case 9:
            {
                // Codes 9, 12, 18 and 22 act only for word97 and word2000; otherwise nothing is
                // read and the caller skips the operand.
                if (version == WordVersion.word97 || version == WordVersion.word2000)
                {
                    this.applyBorderStyles(reader, propertyStack, operandSize);
                }
                return;
            }
            case 11:
            {
                final short level = reader.getShort();
                // Cases 11 and 100 set 1017 to true for any non-zero 16-bit value.
                this.getParagraphProps(propertyStack, runResolver).putProperty(1017, BoolValue.valueOf(level != 0));
                return;
            }
            case 12:
            {
                if (version == WordVersion.word97 || version == WordVersion.word2000)
                {
                    this.applyIndentPairs(reader, propertyStack, operandSize);
                }
                return;
            }
            case 18:
            {
                if (version == WordVersion.word97 || version == WordVersion.word2000)
                {
                    this.applyIndentPairs(reader, propertyStack, 0);
                }
                return;
            }
            case 19:
            {
                this.applyDoubleBorders(reader, this.getParagraphProps(propertyStack, runResolver), operandSize);
                return;
            }
            case 20:
            {
                // Cases 20 and 97 store one 3-byte length into 1000 and 1002.
                this.applyProperty(reader, this.getParagraphProps(propertyStack, runResolver), 1000);
                return;
            }
            case 21:
            {
                reader.getByte();
                return;
            }
            case 22:
            {
                if (version == WordVersion.word97 || version == WordVersion.word2000)
                {
                    this.applyCellOffset(reader, propertyStack, (short) 22, operandSize);
                }
                return;
            }
            case 26:
            {
                // Cases 26 to 29 recolour borders under 508, 510, 509 and 511, the order the
                // side-flag bits use.
                this.applyFontColor(reader, propertyStack, operandSize, 508);
                return;
            }
            case 27:
            {
                this.applyFontColor(reader, propertyStack, operandSize, 510);
                return;
            }
            case 28:
            {
                this.applyFontColor(reader, propertyStack, operandSize, 509);
                return;
            }
            case 29:
            {
                this.applyFontColor(reader, propertyStack, operandSize, 511);
                return;
            }
            case 32:
            {
                this.applyCellBorders(reader, propertyStack, operandSize);
                return;
            }
            case 33:
            {
                this.applyInsertCells(reader, propertyStack);
                return;
            }
            case 35:
            {
                this.applyTableIndent(reader, propertyStack);
                return;
            }
            case 44:
            {
                this.applyAlignment(reader, propertyStack);
                return;
            }
            case 45:
            {
                if (version == WordVersion.word97 || version == WordVersion.word2000)
                {
                    this.applyIndentPairs(reader, propertyStack, operandSize);
                }
                return;
            }
            case 47:
            {
                this.applyTableColumns(reader, propertyStack, operandSize);
                return;
            }
            case 50:
            {
                this.applyBorderFlagsList(reader, propertyStack, operandSize);
                return;
            }
            case 51:
            {
                this.applyFrameSpacing(reader, this.getParagraphProps(propertyStack, runResolver), operandSize);
                return;
            }
            case 52:
            {
                this.applyTableSpacing(reader, this.getParagraphProps(propertyStack, runResolver), operandSize);
                return;
            }
            case 53:
            {
                this.applyIndentStyle(reader, propertyStack, operandSize);
                return;
            }
            case 54:
            {
                this.applyKeepFlag(reader, propertyStack);
                return;
            }
            case 58:
            {
                // Property 0 is only written when a match is found, so -1 never overwrites it.
                final int ibst = stream.indexOfCode(reader.getUnsignedShort());
                if (ibst != -1)
                {
                    this.getParagraphProps(propertyStack, runResolver).putProperty(0, IntProperty.of(ibst));
                }
                return;
            }
            case 62:
            {
                // Valid only on the run path, so getParagraphProps uses the resolved run.
                Assert.assertNull(propertyStack);
                this.applyTableSpacing(reader, this.getParagraphProps(propertyStack, runResolver), operandSize);
                return;
            }
            case 96:
            {
                this.readColorSprm(reader, this.getParagraphProps(propertyStack, runResolver), 1016, 1014, 1015);
                return;
            }
            case 97:
            {
                this.applyProperty(reader, this.getParagraphProps(propertyStack, runResolver), 1002);
                return;
            }
            case 98:
            {
                this.applyBorderSpecList(reader, propertyStack, operandSize);
                return;
            }
            case 100:
            {
                final short trowHeight = reader.getShort();
                this.getParagraphProps(propertyStack, runResolver).putProperty(1017, BoolValue.valueOf(trowHeight != 0));
                return;
            }
            case 106:
            {
                Assert.assertNull(propertyStack);
                this.applySprmList(reader, runResolver, operandSize);
                return;
            }
            case 112:
            {
                // Codes 112, 113 and 114 write cell entries from cells 0, 22 and 44.
                this.applyCellOffset(reader, propertyStack, (short) 0, operandSize);
                return;
            }
            case 113:
            {
                this.applyCellOffset(reader, propertyStack, (short) 22, operandSize);
                return;
            }
            case 114:
            {
                this.applyCellOffset(reader, propertyStack, (short) 44, operandSize);
                return;
            }
            case 124:
            {
                final byte cb = reader.getByte();
                // Maps 2 to 3 like applyAlignment but keeps other bytes, so 5 stays 5; stored in
                // the run's cell props.
                final byte align = cb == 2 ? (byte) 3 : cb;
                this.getShapeProps(runResolver).putProperty(514, IntProperty.of(align));
                return;
            }
            case 127:
            {
                // Cases 127 to 134 fill 508, 509, 510, 511, 512, 513, 520 and 521 of the run's
                // cell props, in sequential order unlike the 508, 510, 509, 511 order used for
                // stack cells.
                this.readBorderDescriptor(reader, this.getShapeProps(runResolver), 508);
                return;
            }
            case 128:
            {
                this.readBorderDescriptor(reader, this.getShapeProps(runResolver), 509);
                return;
            }
            case 129:
            {
                this.readBorderDescriptor(reader, this.getShapeProps(runResolver), 510);
                return;
            }
            case 130:
            {
                this.readBorderDescriptor(reader, this.getShapeProps(runResolver), 511);
                return;
            }
            case 131:
            {
                this.readBorderDescriptor(reader, this.getShapeProps(runResolver), 512);
                return;
            }
            case 132:
            {
                this.readBorderDescriptor(reader, this.getShapeProps(runResolver), 513);
                return;
            }
            case 133:
            {
                this.readBorderDescriptor(reader, this.getShapeProps(runResolver), 520);
                return;
            }
            case 134:
            {
                this.readBorderDescriptor(reader, this.getShapeProps(runResolver), 521);
                return;
            }
            case 135:
            {
                this.readColorSprm(reader, this.getShapeProps(runResolver), 517, 515, 516);
                return;
            }
            case 136:
            {
                final byte cb = reader.getByte();
                // Cases 136 and 137 dereference runResolver even when a stack is given, so they
                // need a non-null resolver.
                runResolver.getSource().setBandRows(cb);
                return;
            }
            case 137:
            {
                final byte cb = reader.getByte();
                runResolver.getSource().setBandColumns(cb);
                return;
            }
            case 138:
            {
                final short value = reader.getShort();
                this.getParagraphProps(propertyStack, runResolver).putProperty(1013, IntProperty.of(value));
                return;
            }
            default:
            {
                return;
            }
        }
    }

    private void applyByteListWithRun(final BinaryReader reader, final DefaultDocumentProperties props, final int cb) throws IOException
    {
        final short rgdxa = reader.getUnsignedByte();
        final int skip = rgdxa * 2;
        reader.seek(SeekOrigin.current, skip);
        applyTabList(reader, props, cb - (skip + 1));
    }

    /**
     * Reads a 16-bit flag word, a 16-bit width and four borders. Bits 5-6 give the merge state (3
     * stores 519 as 0, 1 stores 1), bits 9-11 the width kind, bits 7-8 the vertical alignment with
     * 2 mapped to 3. Flags 1120 give merge 3, width kind 2 and alignment 0.
     */
    private void applyCellDescriptor(final BinaryReader reader, final ParaProps cellProps) throws IOException
    {
        final short flags = reader.getShort();
        final short width = reader.getShort();
        final int merge = flags >> 5 & 3;
        if (merge == 3)
        {
            cellProps.putProperty(519, IntProperty.of(0));
        }
        if (merge == 1)
        {
            cellProps.putProperty(519, IntProperty.of(1));
        }
        // Kind 1 is auto, 2 and 3 keep the width as WidthValue kinds 1 and 2; any other kind
        // leaves 503 untouched.
        final int widthType = flags >> 9 & 7;
        if (widthType == 1)
        {
            cellProps.putProperty(503, WidthValue.AUTO_ZERO);
        }
        else if (widthType == 2)
        {
            cellProps.putProperty(503, new WidthValue(1, width));
        }
        else if (widthType == 3)
        {
            cellProps.putProperty(503, new WidthValue(2, width));
        }
        final int verticalAlign = flags >> 7 & 3;
        cellProps.putProperty(514, IntProperty.of(verticalAlign != 2 ? verticalAlign : 3));
        // Borders arrive in stream order for 508, 510, 509 and 511; reordering these calls stores
        // them under the wrong properties.
        readBorderProp(reader, cellProps, 508);
        readBorderProp(reader, cellProps, 510);
        readBorderProp(reader, cellProps, 509);
        readBorderProp(reader, cellProps, 511);
    }

    /**
     * Four border-code bytes per cell from cell 0, so cb 8 covers two cells, filling 508, 510, 509
     * and 511.
     */
    private void applyBorderSpecList(final BinaryReader reader, final PropertyStack propertyStack, final int cb) throws IOException
    {
        Assert.assertNotNull(propertyStack);
        final int size = cb >> 2;
        if (!propertyStack.isValidRange(0, size))
        {
            return;
        }
        for (int i = 0; i < size; ++i)
        {
            final ParaProps paraProps = propertyStack.get(i);
            paraProps.putProperty(508, this.readBorderCodeValue(reader));
            paraProps.putProperty(510, this.readBorderCodeValue(reader));
            paraProps.putProperty(509, this.readBorderCodeValue(reader));
            paraProps.putProperty(511, this.readBorderCodeValue(reader));
        }
    }

    /**
     * Needs 6 bytes: two cell bytes, a signed flag byte and a 3-byte length. A unit-0 length
     * returns the shared NIL_ZERO constant, caught by identity, and writes nothing; flag bits 1,
     * 2, 4 and 8 select 504, 506, 505 and 507.
     */
    private void applyBorderFlagsList(final BinaryReader reader, final PropertyStack propertyStack, final int operandSize) throws IOException
    {
        Assert.assertNotNull(propertyStack);
        Assert.assertEquals(6, operandSize);
        final int firstTextCell = reader.getUnsignedByte();
        final short lastTextCell = reader.getUnsignedByte();
        if (!propertyStack.isValidRange(firstTextCell, lastTextCell))
        {
            return;
        }
        final short borderFormatFlags = reader.getByte();
        final WidthValue border = this.readLengthValue(reader);
        if (border == WidthValue.NIL_ZERO)
        {
            return;
        }
        for (int i = firstTextCell; i < lastTextCell; ++i)
        {
            final ParaProps cellProps = propertyStack.get(i);
            if ((borderFormatFlags & 0x1) != 0x0)
            {
                cellProps.putProperty(504, border);
            }
            if ((borderFormatFlags & 0x2) != 0x0)
            {
                cellProps.putProperty(506, border);
            }
            if ((borderFormatFlags & 0x4) != 0x0)
            {
                cellProps.putProperty(505, border);
            }
            if ((borderFormatFlags & 0x8) != 0x0)
            {
                cellProps.putProperty(507, border);
            }
        }
    }

    /**
     * The assertions themselves read the two leading bytes, so removing them would misalign the
     * flag byte and length. Flag bits 1, 2, 4 and 8 select 1003, 1005, 1004 and 1006; NIL_ZERO
     * writes nothing.
     */
    private void applyTableSpacing(final BinaryReader reader, final ParagraphProperties2 props, final int operandSize) throws IOException
    {
        Assert.assertEquals(6, operandSize);
        Assert.assertEquals(0, reader.getUnsignedByte());
        Assert.assertEquals(1, reader.getUnsignedByte());
        final byte borderFormatFlags = reader.getByte();
        final WidthValue tableDyaTop = this.readLengthValue(reader);
        if (tableDyaTop == WidthValue.NIL_ZERO)
        {
            return;
        }
        if ((borderFormatFlags & 0x1) != 0x0)
        {
            props.putProperty(1003, tableDyaTop);
        }
        if ((borderFormatFlags & 0x2) != 0x0)
        {
            props.putProperty(1005, tableDyaTop);
        }
        if ((borderFormatFlags & 0x4) != 0x0)
        {
            props.putProperty(1004, tableDyaTop);
        }
        if ((borderFormatFlags & 0x8) != 0x0)
        {
            props.putProperty(1006, tableDyaTop);
        }
    }

    /**
     * Same layout as applyTableSpacing with the flag byte required to be 15; the length goes to
     * 1001 unless it is NIL_ZERO.
     */
    private void applyFrameSpacing(final BinaryReader reader, final ParagraphProperties2 props, final int operandSize) throws IOException
    {
        Assert.assertEquals(6, operandSize);
        Assert.assertEquals(0, reader.getUnsignedByte());
        Assert.assertEquals(1, reader.getUnsignedByte());
        Assert.assertEquals(15, reader.getByte());
        final WidthValue positionX = this.readLengthValue(reader);
        if (positionX == WidthValue.NIL_ZERO)
        {
            return;
        }
        props.putProperty(1001, positionX);
    }

    /**
     * Resizes the stack to the cell count, then reads count + 1 signed boundaries: the first goes
     * to 1002, and each cell's 503 width is its boundary minus the previous one, so 0, 1440, 2880
     * give two cells of 1440.
     */
    private void applyTableColumnsList(final BinaryReader reader, final PropertyStack propertyStack, final int cb) throws IOException
    {
        Assert.assertNotNull(propertyStack);
        final short size = reader.getUnsignedByte();
        if (size < 0)
        {
            return;
        }
        propertyStack.resize(size);
        int left = reader.getShort();
        propertyStack.getTableProps().putProperty(1002, new WidthValue(2, left));
        for (int i_iTC = 0; i_iTC < size; ++i_iTC)
        {
            final int center = reader.getShort();
            final ParaProps props = propertyStack.get(i_iTC);
            props.putProperty(503, new WidthValue(2, center - left));
            left = center;
        }
        // Allows one 20-byte descriptor per cell while the budget stays positive: cb 46 with two
        // cells leaves 38, enough for both.
        int tcSprmCount = cb - 2 - (size + 1) * 2;
        for (int i_iTC = 0; i_iTC < size && tcSprmCount > 0; ++i_iTC, tcSprmCount -= 20)
        {
            this.applyCellDescriptor(reader, propertyStack.get(i_iTC));
        }
    }

    /**
     * Sets 503 only on cells without one, so widths set earlier win; all four bytes are read
     * before the range check.
     */
    private void applyTableIndent(final BinaryReader reader, final PropertyStack propertyStack) throws IOException
    {
        Assert.assertNotNull(propertyStack);
        final int firstTextCell = reader.getUnsignedByte();
        final short lastTextCell = reader.getUnsignedByte();
        final int tableDyaTop = reader.getUnsignedShort();
        if (!propertyStack.isValidRange(firstTextCell, lastTextCell))
        {
            return;
        }
        for (int i = firstTextCell; i < lastTextCell; ++i)
        {
            final ParaProps cellProps = propertyStack.get(i);
            if (cellProps.getProperty(503) == null)
            {
                cellProps.putProperty(503, new WidthValue(2, tableDyaTop));
            }
        }
    }

    private void applyInsertCells(final BinaryReader reader, final PropertyStack propertyStack) throws IOException
    {
        Assert.assertNotNull(propertyStack);
        // Java evaluates arguments left to right, so the three values are read in stream order.
        propertyStack.insert(reader.getUnsignedByte(), reader.getUnsignedByte(), reader.getUnsignedShort());
    }

    /**
     * Stores the length unchanged, NIL_ZERO included.
     */
    private void applyProperty(final BinaryReader reader, final PropertyCollection props, final int property) throws IOException
    {
        final WidthValue dxaWidth = this.readLengthValue(reader);
        props.putProperty(property, dxaWidth);
    }

    /**
     * Reads an amount and a mode. Mode 1 stores the amount with 205 as 0; otherwise amounts below
     * 33856 store 205 as 1, and larger ones store 65536 minus the amount with 205 as 2, so 65296
     * becomes 240.
     */
    private void applyFontSizeValue(final BinaryReader reader, final DefaultDocumentProperties props) throws IOException
    {
        final int spacing = reader.getUnsignedShort();
        if (reader.getUnsignedShort() == 1)
        {
            props.putProperty(206, IntProperty.of(spacing));
            props.putProperty(205, IntProperty.of(0));
        }
        else if (spacing < 33856)
        {
            props.putProperty(206, IntProperty.of(spacing));
            props.putProperty(205, IntProperty.of(1));
        }
        else
        {
            props.putProperty(206, IntProperty.of(65536 - spacing));
            props.putProperty(205, IntProperty.of(2));
        }
    }

    /**
     * An empty reader yields an empty run; otherwise the first 16-bit value becomes property 0
     * before the remaining codes are decoded.
     */
    public ParaRun readGrpprlInto(final BinaryReader reader, final BinaryReader reader2) throws IOException
    {
        final ParaRun result = new ParaRun();
        if (!reader.isAtEnd())
        {
            final short sprm = reader.getShort();
            final int sprmCode = stream.indexOfCode(sprm);
            result.properties.putProperty(0, IntProperty.of(sprmCode));
            this.applyRecordList(reader, reader2, result);
        }
        return result;
    }

    /**
     * The block is the primary stream and the outer reader stays the source for further offsets; a
     * null block is ignored.
     */
    private void applyRecord(final BinaryReader reader, final int fc, final ParaRun sharedShape) throws IOException
    {
        final ByteArrayStream recordBytes = this.readBlock(reader, fc);
        if (recordBytes != null)
        {
            this.applyRecordList(recordBytes, reader, sharedShape);
        }
    }

    /**
     * Like applyRecord but through applyPrlList, which ends with st.applyStack, so each nested
     * block applies the stack itself as well as the outer list.
     */
    public void applyRecordToDoc(final BinaryReader reader, final int fc, final PropertyStack st, final RunResolver context) throws IOException
    {
        final ByteArrayStream recordBytes = this.readBlock(reader, fc);
        if (recordBytes != null)
        {
            this.applyPrlList(recordBytes, reader, st, context);
        }
    }

    public void applyStyleRecord(final BinaryReader reader, final BinaryReader reader2, final PropertyStack st) throws IOException
    {
        // Skips a 2-byte field, then decodes the rest against st with no resolver.
        reader.seek(SeekOrigin.current, 2L);
        applyPrlList(reader, reader2, st, null);
    }

    /**
     * Group-5 codes are skipped but mark the run as having table codes; group-1 codes go to
     * applySprm with exact consumption asserted; other groups are skipped by size.
     */
    public void applyRecordList(final BinaryReader reader, final BinaryReader reader2, final ParaRun sharedShape) throws IOException
    {
        while (!reader.isAtEnd())
        {
            short spra;
            try
            {
                // A failed read of the next code ends the loop without an error; failures in
                // sizeOf or a handler still propagate.
                spra = reader.getShort();
            }
            catch (final IOException e)
            {
                break;
            }
            final int size = this.sizeOf(reader, (byte) ((spra & 0xE000) >> 13), spra);
            final byte bB = (byte) ((spra & 0x1C00) >> 10);
            if (bB == 5)
            {
                sharedShape.hasTableSprms = true;
                reader.seek(SeekOrigin.current, size);
            }
            else
            {
                if (bB != 1)
                {
                    reader.seek(SeekOrigin.current, size);
                    continue;
                }
                final long start_position = reader.position();
                this.applySprm(reader, reader2, size, spra, sharedShape);
                Assert.assertEquals(start_position + size, reader.position());
                reader.seek(SeekOrigin.begin, start_position + size);
            }
        }
    }

    /**
     * Like readGrpprlInto but the leading value is discarded, so property 0 is not set.
     */
    public ParaRun readGrpprl(final BinaryReader reader, final BinaryReader reader2) throws IOException
    {
        final ParaRun result = new ParaRun();
        if (!reader.isAtEnd())
        {
            reader.getShort();
            this.applyRecordList(reader, reader2, result);
        }
        return result;
    }

    /**
     * Group-5 codes go to applyModifier; group-1 codes 70 and 107 follow an offset into reader2,
     * and other codes are skipped. After a 107, later group-5 codes of this list are skipped while
     * earlier ones stay applied. When st is set, applyStack runs once at the end.
     */
    public void applyPrlList(final BinaryReader reader, final BinaryReader reader2, final PropertyStack st, final RunResolver context) throws IOException
    {
        boolean ignorePapx = false;
        while (!reader.isAtEnd())
        {
            final short spra = reader.getShort();
            final int size = this.sizeOf(reader, (byte) ((spra & 0xE000) >> 13), spra);
            final byte bB = (byte) ((spra & 0x1C00) >> 10);
            if (bB == 5 && !ignorePapx)
            {
                final long start_position = reader.position();
                this.applyModifier(reader, size, spra, st, context);
                reader.seek(SeekOrigin.begin, start_position + size);
            }
            else if (bB == 1)
            {
                final long start_position = reader.position();
                final byte index = (byte) (spra & 0x1FF);
                if (index == 107 || index == 70)
                {
                    // Only 4 bytes are consumed, so the assertion below needs an operand size of
                    // 4.
                    applyRecordToDoc(reader2, reader.getInt(), st, context);
                    if (index == 107)
                    {
                        ignorePapx = true;
                    }
                }
                else if (index != 70)
                {
                    reader.seek(SeekOrigin.current, size);
                }
                Assert.assertEquals(start_position + size, reader.position());
                reader.seek(SeekOrigin.begin, start_position + size);
            }
            else
            {
                reader.seek(SeekOrigin.current, size);
            }
        }
        if (st != null)
        {
            st.applyStack();
        }
    }

    /**
     * Reads a count, then count signed positions, then count descriptor bytes, and replaces TABS
     * rather than merging. Bits 0-2 index numberFormatMap (7 maps to 1); bits 3-5 plus one give
     * the third value, anything above 6 becoming 1. Byte 26 gives 3 and 4.
     */
    private void applyTabList(final BinaryReader reader, final DefaultDocumentProperties props, final int cb) throws IOException
    {
        final short fDel = reader.getUnsignedByte();
        if (fDel < 0)
        {
            return;
        }
        final short[] itbdDel = new short[fDel];
        for (int i = 0; i < fDel; ++i)
        {
            itbdDel[i] = reader.getShort();
        }
        final ArrayList<PositionTriple> entries = new ArrayList<>();
        for (int i = 0; i < fDel; ++i)
        {
            final byte tbd = reader.getByte();
            final int jcTabDel = tbd & 0x7;
            final int jc = ((jcTabDel < numberFormatMap.length) ? numberFormatMap[jcTabDel] : 1);
            final int dlRot = (tbd & 0x38) >> 3;
            final int dl = (dlRot + 1 <= 6) ? (dlRot + 1) : 1;
            entries.add(new PositionTriple(jc, itbdDel[i], dl));
        }
        props.putProperty(DefaultDocumentProperties.TABS, new ArrayValue(entries));
    }

    /**
     * Bytes past the end of sprmInverse use type 2; the border always has size 4 and automatic
     * colour.
     */
    private Border readBorderCodeValue(final BinaryReader reader) throws IOException
    {
        final short i = reader.getUnsignedByte();
        int code = 2;
        if (i >= 0 && i < sprmInverse.length)
        {
            code = sprmInverse[i];
        }
        return Border.create(code, 4, ColorValue.AUTO);
    }

    /**
     * Always consumes 3 bytes, even when the width is unused. Unit 0 returns the shared NIL_ZERO,
     * which callers test by identity; 1 returns AUTO_ZERO; 2 keeps the width as kind 1; any other
     * unit, negative ones included, as kind 2.
     */
    private WidthValue readLengthValue(final BinaryReader reader) throws IOException
    {
        final byte unit = reader.getByte();
        final short width = reader.getShort();
        return (unit == 0) ? WidthValue.NIL_ZERO
                : ((unit == 1) ? WidthValue.AUTO_ZERO
                : ((unit == 2) ? new WidthValue(1, width)
                : new WidthValue(2, width)));
    }

    /**
     * Lazily creates the ParaProps in the resolved run's cell-props slot; with no stack path it
     * needs a non-null resolver.
     */
    private final ParaProps getShapeProps(final RunResolver runResolver)
    {
        ParaProps props = (ParaProps) runResolver.resolveRun().getCellProps();
        if (props == null)
        {
            props = new ParaProps();
            runResolver.resolveRun().setCellProps(props);
        }
        return props;
    }

    /**
     * Index 5 gives 1, the same value applyTabList uses past the end.
     */
    static int[] numberFormatMap;

    static
    {
        SprmProcessor.numberFormatMap = new int[]{1, 2, 3, 4, 5, 1, 6};
    }
}
