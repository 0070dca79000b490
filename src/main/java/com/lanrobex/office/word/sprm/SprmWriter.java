/*
 * Encodes paragraph, table and table-style property sets as sprm byte sequences in the buffer
 * inherited from BaseSprmWriter, which each public toBytes method resets and returns. Property ids
 * looked up in a PropertySet map to fixed sprm opcodes, style ids are translated through
 * styleIdMap and list ids through the ListTable. Nested-table data, and row properties that
 * outgrow GroupSector capacity, are appended at the end of the CompoundOutputStream and referenced
 * from the buffer by their offset. Because every call reuses one buffer, a returned builder is
 * only valid until the next toBytes call.
 */
package com.lanrobex.office.word.sprm;

import android.util.SparseIntArray;

import com.lanrobex.compound.CompoundOutputStream;
import com.lanrobex.office.word.binaryio.BinaryReader.SeekOrigin;
import com.lanrobex.office.word.binaryio.TextBuffer;
import com.lanrobex.office.word.drawing.blip.PictureWithHeader;
import com.lanrobex.office.word.props.DefaultProperties2;
import com.lanrobex.office.word.props.ArrayValue;
import com.lanrobex.office.word.props.Border;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.PositionTriple;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.WidthValue;
import com.lanrobex.office.word.styles.ParagraphStyle;
import com.lanrobex.office.word.styles.StyleSheet;
import com.lanrobex.office.word.styles.TableStyle;
import com.lanrobex.office.word.styles.TableStyle.TableStylePart;
import com.lanrobex.util2.ByteArrayBuilder;

import java.io.IOException;

public class SprmWriter extends BaseSprmWriter {

	/**
	 * Width assumed in writeRowPositions for any cell without a type-2 width on property 503.
	 */
	private static short defaultSize = 4000;
	static final boolean debug = false;
	/**
	 * Swapped in as buffer by writeNestedTable so that the nested-table sprms can be collected
	 * apart from the main buffer and appended to the stream.
	 */
	ByteArrayBuilder scratchBuffer = new ByteArrayBuilder( 512 );
	/**
	 * Used in writeLevelList to translate a level's row value (0 to 6) into the 3-bit
	 * justification code. For example, row 3 gives 2.
	 */
	private static final int[] borderTypeMap = { 0, 0, 1, 2, 3, 4, 6 };

	CompoundOutputStream output;
	SparseIntArray styleIdMap;
	StyleSheet stylesheet;
	ListTable styleTable;

	/**
	 * styleIdMap and stylesheet must be non-null. styleTable may be null, but writeParagraphProps
	 * requires it as soon as a list id other than -1 appears.
	 */
	public SprmWriter( SparseIntArray styleIdMap, StyleSheet stylesheet, ListTable styleTable,
			CompoundOutputStream output ) {
		this.output = output;
		if ( styleIdMap == null ) {
			throw new AssertionError();
		}
		if ( stylesheet == null ) {
			throw new AssertionError();
		}
		this.styleTable = styleTable;
		this.styleIdMap = styleIdMap;
		this.stylesheet = stylesheet;
		ParagraphStyle dps = stylesheet.getParagraphStyle();
		int oldRef = stylesheet.findStyleIndex( dps.getName() );
		// SparseIntArray.get returns 0 when the stylesheet's paragraph style has no entry in the
		// map.
		defaultStyleIndex = styleIdMap.get( oldRef );
	}

	int pendingCount;

	/**
	 * Writes a count byte, then one position short per level, then one packed byte per level,
	 * giving 1 + 3*size bytes. The callers' length byte of size*3+2 adds their own zero byte to
	 * this.
	 */
	private void writeLevelList( ArrayValue list ) {

		int size = list.size();
		buffer.writeLowByte( (short) size );
		for ( int i = 0; i < size; i++ ) {
			PositionTriple item = (PositionTriple) list.getItem( i );
			buffer.writeShort( (short) item.getPosition() );
		}
		// one byte per level: (indent & 7) << 3 | (leveljc & 7)
		for ( int i = 0; i < size; i++ ) {
			PositionTriple item = (PositionTriple) list.getItem( i );
			int leftspace = item.getRow();
			if ( leftspace < 0 ) {
				leftspace = 0;
			}
			int leveljc;
			// Rows outside 0 to 6 fall back to code 0. For example, column 3 and row 5 give indent
			// 2 and code 4, so the packed byte is (2 << 3) | 4 = 20.
			if ( leftspace < 0 || leftspace >= borderTypeMap.length ) {
				leveljc = 0;
			} else {
				leveljc = borderTypeMap[leftspace];
			}
			int indent = item.getColumn() - 1;
			if ( indent < 0 ) {
				indent = 0;
			}
			buffer.writeByte( (byte) ( ( ( indent & 0x7 ) << 3 | ( leveljc & 0x7 ) ) ) );
		}
	}

	/**
	 * Marks a table paragraph with the 9238 flag and the 26185 depth, adding 9291 only for nested
	 * depths above 1.
	 */
	private void writeTableHeader( int depth, TextBuffer table ) {
		if ( table == null ) {
			throw new AssertionError();
		}
		if ( depth <= 0 ) {
			throw new AssertionError();
		}
		writeSmallBool( 9238, true );
		writeInt( 26185, depth );
		if ( depth > 1 ) {
			writeSmallBool( 9291, true );
		}
	}

	/**
	 * Writes one edge sprm per border that is present, with side masks 1, 2, 4, 8, 16 and 32 for
	 * properties 508, 510, 509, 511, 520 and 521.
	 */
	private void writeBorders( int index, PropertySet props ) {
		writeBorderEdge( index, (byte) 1, (Border) props.getProperty( 508 ) );
		writeBorderEdge( index, (byte) 2, (Border) props.getProperty( 510 ) );
		writeBorderEdge( index, (byte) 4, (Border) props.getProperty( 509 ) );
		writeBorderEdge( index, (byte) 8, (Border) props.getProperty( 511 ) );
		writeBorderEdge( index, (byte) 16, (Border) props.getProperty( 520 ) );
		writeBorderEdge( index, (byte) 32, (Border) props.getProperty( 521 ) );
	}

	private void writeRows( TextBuffer table ) {
		int size = table.runs.size();
		for ( int i = 0; i < size; i++ ) {
			writeBorders( i, table.runs.get( i ) );
		}
	}

	/**
	 * Each sprm covers at most a slice of cells (0-22, 22-44, 44-63), and every slice is written
	 * under two opcodes. For 30 cells, the first slice holds 22 cells, the second 8 and the third
	 * is skipped.
	 */
	private void writeCellBounds( TextBuffer table ) {
		writeCellWidths( table, 0, 22, 54802 );
		writeCellWidths( table, 22, 44, 54806 );
		writeCellWidths( table, 44, 63, 54796 );
		writeCellWidths( table, 0, 22, 54896 );
		writeCellWidths( table, 22, 44, 54897 );
		writeCellWidths( table, 44, 63, 54898 );
	}

	/**
	 * The first loop writes a cell-range width sprm for every cell with a 503 width, mapping type
	 * 2 to 3, 1 to 2, 3 to 1 and anything else to 0. The second loop repeats the raw value under
	 * 30243, but only for types 1 and 2.
	 */
	private void writeCellBorders( TextBuffer table ) {
		int size = table.runs.size();
		for ( int i = 0; i < size; i++ ) {
			PropertySet props = table.runs.get( i );
			WidthValue prop = (WidthValue) props.getProperty( 503 );
			if ( prop != null ) {
				buffer.writeShort( (short) -10699 );
				buffer.writeByte( (byte) 0x05 );
				buffer.writeByte( (byte) i );
				buffer.writeByte( (byte) ( i + 1 ) );
				if ( prop.getType() == 2 ) {
					buffer.writeByte( (byte) 3 );
				} else if ( prop.getType() == 1 ) {
					buffer.writeByte( (byte) 2 );
				} else if ( prop.getType() == 3 ) {
					buffer.writeByte( (byte) 1 );
				} else {
					buffer.writeByte( (byte) 0 );
				}
				buffer.writeShort( (short) prop.getValue() );
			}
		}
		for ( int i = 0; i < size; i++ ) {
			PropertySet props = table.runs.get( i );
			WidthValue prop = (WidthValue) props.getProperty( 503 );
			if ( prop == null )
				continue;
			if ( prop.getType() != 2 && prop.getType() != 1 )
				continue;
			buffer.writeShort( (short) 30243 );
			buffer.writeByte( (byte) ( i ) );
			buffer.writeByte( (byte) ( i + 1 ) );
			buffer.writeShort( (short) prop.getValue() );
		}
	}

	/**
	 * Writes a placeholder length byte, then the spec short and the section. It then seeks back to
	 * fill in the byte count that follows the length byte and returns to the end. For example, 2
	 * spec bytes plus a 10-byte section give 12.
	 */
	private void writeNestedProperties( int spec, TableStylePart sp ) {
		if ( sp != null ) {
			buffer.writeShort( (short) -10646 );
			int pos = buffer.position();
			buffer.writeByte( (byte) 0 );
			buffer.writeShortFromInt( spec );
			writeSection( sp );
			int end = buffer.position();
			// go back and fill in the length byte
			buffer.seek( pos );
			int len = end - ( pos + 1 );
			buffer.writeLowByte( (short) len );
			buffer.seek( end );
		}
	}

	/**
	 * Each paragraph property id maps to one or more sprm opcodes. Properties 208, 201, 200 and
	 * 202 are each written under two opcodes, and every opcode is written only when its property
	 * is present.
	 */
	private void writeParagraphProps( PropertySet pps ) {
		if ( pps == null ) {
			return;
		}
		writeByteSprm( pps, 208, 9219 );
		writeByteSprm( pps, 208, 9313 );
		{
			IntProperty prop = (IntProperty) pps.getProperty( 210 );
			if ( prop != null ) {
				writeByteValue( 9738, (byte) prop.getValue() );
			}
		}
		{
			int listIndex;
			IntProperty prop = (IntProperty) pps.getProperty( 209 );
			if ( prop != null ) {
				// List id -1 and list id 0 both write 0. Any other id is mapped through
				// styleTable, and it must resolve to something other than -1.
				if ( prop.getValue() != -1 ) {
					if ( styleTable == null ) {
						throw new AssertionError();
					}
					if ( prop.getValue() == 0 ) {
						listIndex = 0;
					} else {
						listIndex = styleTable.mapListIndex( prop.getValue() );
					}
					if ( listIndex == -1 ) {
						throw new AssertionError();
					}
					writeWord( 17931, listIndex == -1 ? 0 : listIndex );
				} else {
					writeWord( 17931, 0 );
				}
			}
		}

		writeShortSprm( pps, 201, 33806 );
		writeShortSprm( pps, 201, 33885 );
		writeShortSprm( pps, 200, 33807 );
		writeShortSprm( pps, 200, 33886 );
		writeShortSprm( pps, 202, 33809 );
		writeShortSprm( pps, 202, 33888 );
		IntProperty ktl = (IntProperty) pps.getProperty( 206 );
		IntProperty refpoint = (IntProperty) pps.getProperty( 205 );
		if ( ktl != null ) {
			int rv = 0;
			if ( refpoint != null ) {
				rv = refpoint.getValue();
			}
			// When the reference point is 2, the value is negated in 16 bits (720 becomes 0x10000
			// - 720 = 64816) and the second short is 0. Reference 0 keeps the value and sets the
			// second short to 1.
			buffer.writeShort( (short) 25618 );
			if ( rv == 0 ) {
				buffer.writeShortFromInt( ktl.getValue() );
				buffer.writeShortFromInt( 0x01 );
			} else if ( rv == 2 ) {
				buffer.writeShortFromInt( 0x10000 - ktl.getValue() );
				buffer.writeShortFromInt( 0x00 );
			} else {
				buffer.writeShortFromInt( ktl.getValue() );
				buffer.writeShortFromInt( 0x00 );
			}
		}
		writeShortSprm( pps, 203, 42003 );
		writeShortSprm( pps, 204, 42004 );

		writeBorderCode( pps, 214, 25636 );
		writeBorderSprm( pps, 214, 50766 );
		writeBorderCode( pps, 216, 25637 );
		writeBorderSprm( pps, 216, 50767 );
		writeBorderCode( pps, 215, 25638 );
		writeBorderSprm( pps, 215, 50768 );
		writeBorderCode( pps, 217, 25639 );
		writeBorderSprm( pps, 217, 50769 );
		writeBorderCode( pps, 218, 25640 );
		writeBorderSprm( pps, 218, 50770 );

		writeTableBorders( pps, 213, 211, 212, 50765 );
		writeBool( pps, 220, 9281 );
	}

	/**
	 * Operand of 6 bytes: cell range 0 to 1, the side mask, then type 3 with the value for any
	 * non-zero width type, or zeros when the type is 0.
	 */
	private void writeCellPadding( WidthValue prop, int border ) {
		if ( prop != null ) {
			buffer.writeShort( (short) -10700 );
			buffer.writeByte( (byte) 6 );
			buffer.writeByte( (byte) 0 );
			buffer.writeByte( (byte) 1 );
			buffer.writeByte( (byte) border );
			if ( prop.getType() != 0 ) {
				buffer.writeByte( (byte) 3 );
				buffer.writeShort( (short) prop.getValue() );
			} else {
				buffer.writeByte( (byte) 0 );
				buffer.writeShort( (short) 0 );
			}
		}
	}

	/**
	 * Properties 1003, 1005, 1004 and 1006 become padding on sides 1, 2, 4 and 8.
	 */
	private void writeFrameBorders( PropertySet pps ) {
		if ( pps != null ) {
			WidthValue border = (WidthValue) pps.getProperty( 1003 );
			writeCellPadding( border, 1 );
			border = (WidthValue) pps.getProperty( 1005 );
			writeCellPadding( border, 2 );
			border = (WidthValue) pps.getProperty( 1004 );
			writeCellPadding( border, 4 );
			border = (WidthValue) pps.getProperty( 1006 );
			writeCellPadding( border, 8 );
		}
	}

	/**
	 * Covers min(size, to) - from cells, 10 bytes each: two colour ints and a type short. A cell
	 * with no property set keeps colours 0xff000000 and type 0.
	 */
	private void writeCellWidths( TextBuffer table, int from, int to, int sprm ) {
		int size = table.runs.size();
		int count;
		if ( size < to ) {
			count = size;
		} else {
			count = to;
		}
		count -= from;
		if ( count <= 0 ) {
			return;
		}
		buffer.writeShort( (short) sprm );
		buffer.writeLowByte( (short) ( count * 10 ) );
		for ( int i = from; i < from + count; i++ ) {
			PropertySet props = table.runs.get( i );
			int type = 0;
			int topbottom = 0xff000000;
			int rightleft = 0xff000000;
			if ( props == null ) {
			} else {
				IntProperty kqd = (IntProperty) props.getProperty( 517 );
				if ( kqd != null ) {
					type = sprmCodes[kqd.getValue()];
				}
				topbottom = getColor( props, 515 );
				rightleft = getColor( props, 516 );
			}
			buffer.writeInt( topbottom );
			buffer.writeInt( rightleft );
			buffer.writeShortFromInt( type );
		}
	}

	// moves the collected sprms to the output stream and refers to them by offset
	private void writeWrappedProps( PropertySet pps ) throws IOException {
		// Pad 2 skips the style index short that writeStyleAndBase placed first. The buffer is
		// then rebuilt to hold only the style index and the 26182 offset sprm.
		int pos = appendToStream( this.buffer, 2 );
		buffer.reset();
		writeStyleIndex( pps );
		writeInt( 26182, pos );
	}

	/**
	 * Seeks to the end of the output and returns the offset of the length prefix written there,
	 * followed by the buffer bytes from pad onward. The length after the pad must be positive.
	 */
	private int appendToStream( ByteArrayBuilder buf, int pad ) throws IOException {
		int len = buf.getLength() - pad;
		if ( len <= 0 ) {
			throw new AssertionError();
		}
		output.seek( SeekOrigin.end, 0 );
		int rv = (int) output.position();
		output.writeUnsignedShort( buf.getLength() - pad );
		output.write( buf.getBuffer(), pad, buf.getLength() - pad );
		return rv;
	}

	public ByteArrayBuilder toBytesParagraph( PropertySet pps ) {
		buffer.reset();
		writeParagraphProps( pps );
		writeListOverride( pps );
		return buffer;
	}

	/**
	 * The prefix short is written before the paragraph sprms. The Alt variant below differs only
	 * in its list override opcode.
	 */
	public ByteArrayBuilder toBytesWithPrefix( PropertySet pps, int prefix ) {
		buffer.reset();
		buffer.writeShort( (short) prefix );
		writeParagraphProps( pps );
		writeListOverride( pps );
		return buffer;
	}

	private void writeListOverride( PropertySet pps ) {
		if ( pps == null ) {
			return;
		}
		ArrayValue levels = (ArrayValue) pps.getProperty( 221 );
		if ( levels != null ) {
			int size = levels.size();
			buffer.writeShort( (short) -14827 );
			buffer.writeLowByte( (short) ( size * 3 + 2 ) );
			buffer.writeLowByte( (short) 0 );
			writeLevelList( levels );
		}
	}

	/**
	 * Writes the style index first, which writeWrappedProps relies on when it skips 2 bytes. If
	 * the result exceeds GroupSector capacity, it is moved to the stream.
	 */
	public ByteArrayBuilder toBytesWithTable( PropertySet pps, int depth, TextBuffer table ) throws IOException {
		buffer.reset();
		writeStyleAndBase( pps );
		writeTableHeader( depth, table );
		if ( buffer.getLength() > GroupSector.getCapacity() ) {
			writeWrappedProps( pps );
		}
		return buffer;
	}

	public ByteArrayBuilder toBytesWithDepth( PropertySet pps, int depth ) throws IOException {
		buffer.reset();
		writeStyleAndBase( pps );
		if ( depth > 0 ) {
			writeSmallBool( 9238, true );
			writeInt( 26185, depth );
		}
		if ( buffer.getLength() > GroupSector.getCapacity() ) {
			writeWrappedProps( pps );
		}
		return buffer;
	}

	private void writeStyleAndBase( PropertySet pps ) {
		writeStyleIndex( pps );
		writeParagraphProps( pps );
		writeListOverrideAlt( pps );
	}

	public ByteArrayBuilder toBytesWithTableLevels( PropertySet pps, int depth, TextBuffer table ) throws IOException {
		buffer.reset();
		writeStyleAndBase( pps );
		writeNestedTable( depth, table );
		if ( buffer.getLength() > GroupSector.getCapacity() ) {
			writeWrappedProps( pps );
		}
		return buffer;
	}

	private void writeListOverrideAlt( PropertySet pps ) {
		if ( pps == null ) {
			return;
		}
		ArrayValue levels = (ArrayValue) pps.getProperty( 221 );
		if ( levels != null ) {
			int size = levels.size();
			buffer.writeShort( (short) -14835 );
			buffer.writeLowByte( (short) ( size * 3 + 2 ) );
			buffer.writeLowByte( (short) 0 );
			writeLevelList( levels );
		}
	}

	public ByteArrayBuilder toBytesWithPrefixAlt( PropertySet pps, int prefix ) {
		buffer.reset();
		buffer.writeShort( (short) prefix );
		writeParagraphProps( pps );
		writeListOverrideAlt( pps );
		return buffer;
	}
	/**
	 * Index written by writeStyleIndex when no style property is present.
	 */
	int defaultStyleIndex;

	private void writeAutoNumbering( PropertySet pps ) {
		writeBool( pps, DefaultProperties2.TABLE_HEADER, 13316 );
	}

	/**
	 * Requires a table and a positive depth. When output exists, buffer is pointed at
	 * scratchBuffer so that writeTableNested fills scratch. The main buffer must be restored
	 * before the 25707 offset sprm is written into it.
	 */
	private void writeNestedTable( int depth, TextBuffer table ) throws IOException {
		if ( table == null ) {
			throw new AssertionError();
		}
		if ( depth <= 0 ) {
			throw new AssertionError();
		}
		if ( output != null ) {
			ByteArrayBuilder tmpLeft = this.buffer;
			buffer = this.scratchBuffer;
			writeTableNested( table, depth );
			int pos = appendToStream( this.buffer, 0 );
			buffer = tmpLeft;
			scratchBuffer.reset();
			writeInt( 25707, pos );
		}
		writeSmallBool( 9238, true );
		writeSmallBool( 9239, true );
		writeInt( 26185, depth );
		if ( depth > 1 ) {
			writeSmallBool( 9291, true );
			writeSmallBool( 9292, true );
		}
		writeTableProps( table );
	}

	/**
	 * Property 1103 selects the mode: -1 writes nothing, 0 writes 0, 1 writes the 1102 height
	 * negated (400 becomes -400), and any other mode writes the height as is.
	 */
	private void writeRowHeight( TextBuffer table ) {
		int mask = table.firstRun.getInt( 1103, -1 );
		if ( mask != -1 ) {
			buffer.writeShort( (short) -27641 );
			if ( mask == 0 ) {
				buffer.writeShort( (short) 0 );
			} else if ( mask == 1 ) {
				int row = table.firstRun.getInt( 1102, 0 );
				buffer.writeShort( (short) ( -row ) );
			} else {
				int row = table.firstRun.getInt( 1102, 0 );
				buffer.writeShort( (short) ( row ) );
			}
		}
	}

	private void writeCharStyles( PropertySet pps ) {
		if ( pps != null ) {
			writeBorderSprm( pps, 508, 54399 );
			writeBorderSprm( pps, 509, 54912 );
			writeBorderSprm( pps, 510, 54913 );
			writeBorderSprm( pps, 511, 54914 );
			writeBorderSprm( pps, 512, 54915 );
			writeBorderSprm( pps, 513, 54916 );
			writeBorderSprm( pps, 520, 54917 );
			writeBorderSprm( pps, 521, 54918 );
		}
	}

	/**
	 * A style property present in the set must be found in styleIdMap. Sets without one fall back
	 * to defaultStyleIndex.
	 */
	private void writeStyleIndex( PropertySet pps ) {
		IntProperty prop = pps != null ? (IntProperty) pps.getProperty( 0 )
				: null;
		if ( prop != null ) {
			short index = (short) styleIdMap.get( prop.getValue(), -1 );
			if ( index == -1 ) {
				throw new AssertionError();
			}
			if ( index != -1 ) {
				buffer.writeShort( index );
			} else {
				buffer.writeShort( (short) defaultStyleIndex );
			}
		} else {
			buffer.writeShort( (short) defaultStyleIndex );
		}
	}

	/**
	 * Emitted only when at least one of the six borders exists. Absent borders are still passed to
	 * writeBorderData so that every slot of the 48-byte operand is filled in fixed order.
	 */
	private void writeTableBorders( PropertySet pps ) {
		if ( pps == null ) {
			return;
		}
		Border border1 = (Border) pps.getProperty( 1007 );
		Border border2 = (Border) pps.getProperty( 1009 );
		Border border3 = (Border) pps.getProperty( 1008 );
		Border border4 = (Border) pps.getProperty( 1010 );
		Border border5 = (Border) pps.getProperty( 1011 );
		Border border6 = (Border) pps.getProperty( 1012 );
		if ( border1 == null && border2 == null && border3 == null && border4 == null && border5 == null
				&& border6 == null ) {
			return;
		}
		buffer.writeShort( (short) -10733 );
		buffer.writeByte( (byte) 48 );
		writeBorderData( border1 );
		writeBorderData( border2 );
		writeBorderData( border3 );
		writeBorderData( border4 );
		writeBorderData( border5 );
		writeBorderData( border6 );
	}

	/**
	 * The length byte 11 covers the cell range index to index+1, the side mask and the border
	 * data.
	 */
	private void writeBorderEdge( int index, byte type, Border border ) {
		if ( border != null ) {
			buffer.writeShort( (short) -10705 );
			buffer.writeByte( (byte) 11 );
			buffer.writeByte( (byte) index );
			buffer.writeByte( (byte) ( index + 1 ) );
			buffer.writeByte( type );
			writeBorderData( border );
		}
	}

	/**
	 * Table borders and padding both come from the part's table properties, while the border sprms
	 * written by writeCharStyles come from its cell properties.
	 */
	private void writeSection( TableStylePart sp ) {
		PropertySet section = sp.getTableProps();
		writeTableBorders( section );
		section = sp.getCellProps();
		writeCharStyles( section );
		section = sp.getTableProps();
		writeFrameBorders( section );
	}

	private void writeIndents( PropertySet table ) {
		WidthValue indent = (WidthValue) table.getProperty( 1002 );
		if ( indent != null ) {
			// The value is truncated to 16 bits first. For example, -100 writes -38 under 0x9601
			// and 100 - 38 = 62 under 0x9602.
			int raw = (short) indent.getValue();
			int margin = 0;
			// values below -38 are split into a second sprm
			if ( raw < -38 ) {
				margin = -raw - 38;
				raw = -38;
			}
			buffer.writeShort( (short) 0x9601 );
			buffer.writeShort( (short) raw );
			if ( margin != 0 ) {
				buffer.writeShort( (short) 0x9602 );
				buffer.writeShort( (short) margin );
			}
		}
	}

	/**
	 * Row positions come from all runs, while indent, width and border settings are read from
	 * lastRun and the 13316 flag from firstRun.
	 */
	private void writeTableProps( TextBuffer table ) {
		writeRowPositions( table, 0, table.runs.size(), 54792 );
		writeRowHeight( table );
		writeIndents( table.lastRun );
		PropertySet table3 = table.lastRun;
		writeBoolByte( table3, 1017, 22027 );
		writeBoolByte( table3, 1017, 22116 );
		writeTableBorders( table.lastRun );
		writeTableWidth( table.lastRun );
		writeAutoNumbering( table.firstRun );
		PropertySet table2 = table.lastRun;
		writeTableBorders( table2, 1016, 1014,
				1015, 54880 );
		writeCellBounds( table );
	}

	/**
	 * Writes into whichever builder is currently buffer; writeNestedTable sets this to
	 * scratchBuffer. The 0x563A sprm is written only when lastRun has a style that maps through
	 * styleIdMap.
	 */
	private void writeTableNested( TextBuffer table, int depth ) {
		writeSmallBool( 9238, true );
		writeSmallBool( 9239, true );
		writeInt( 26185, depth );
		if ( depth > 1 ) {
			writeSmallBool( 9291, true );
			writeSmallBool( 9292, true );
		}
		writeIndents( table.lastRun );
		writeTableLength( table.runs.size(), 360 );
		writeCellBorders( table );
		IntProperty prop = (IntProperty) table.lastRun.getProperty( 0 );
		if ( prop != null ) {
			short index = (short) styleIdMap.get( prop.getValue(), -1 );
			if ( index == -1 ) {
				throw new AssertionError();
			}
			if ( index != -1 ) {
				buffer.writeShort( (short) 0x563A );
				buffer.writeShort( index );
			}
		}
		writeRowHeight( table );
		PropertySet table3 = table.lastRun;
		writeBoolByte( table3, 1017, 22027 );
		writeBoolByte( table3, 1017, 22116 );
		writeTableWidth( table.lastRun );
		writeAutoNumbering( table.firstRun );
		PropertySet table2 = table.lastRun;
		writeTableBorders( table2, 1016, 1014,
				1015, 54880 );
		writeTableBorders( table.lastRun );
		writeRows( table );
		writeCellBounds( table );
	}

	/**
	 * The default part is written plainly. Every other part is wrapped by writeNestedProperties
	 * with its own bit in spec (0, 1, 2, 4 and so on up to 2048), and parts that are null are
	 * skipped.
	 */
	public ByteArrayBuilder toBytesDocument( TableStyle sc2 ) {
		buffer.reset();
		TableStylePart sp = sc2.getDefaultPart();
		if ( sp != null ) {
			writeSection( sp );
		}
		writeNestedProperties( 0, sc2.getWholeTableStyle() );
		writeNestedProperties( 1, sc2.getBottomBorderStyle() );
		writeNestedProperties( 2, sc2.getRightBorderStyle() );
		writeNestedProperties( 4, sc2.getTopBorderStyle() );
		writeNestedProperties( 8, sc2.getLeftBorderStyle() );
		writeNestedProperties( 16, sc2.getLastRowStyle() );
		writeNestedProperties( 32, sc2.getFirstRowStyle() );
		writeNestedProperties( 64, sc2.getLastColumnStyle() );
		writeNestedProperties( 128, sc2.getFirstColumnStyle() );
		writeNestedProperties( 256, sc2.getCellStyle( 0 ) );
		writeNestedProperties( 512, sc2.getCellStyle( 1 ) );
		writeNestedProperties( 1024, sc2.getCellStyle( 2 ) );
		writeNestedProperties( 2048, sc2.getCellStyle( 3 ) );
		return buffer;

	}

	/**
	 * Width type 3 writes only a one-byte flag sprm, 13845. Any other type writes the typed value
	 * of property 1000 under 62996.
	 */
	private void writeTableWidth( PropertySet table ) {
		WidthValue prop = (WidthValue) table.getProperty( 1000 );
		if ( prop != null ) {
			if ( prop.getType() != 3 ) {
				writeTypedValue( table, 1000, 62996 );
			} else {
				buffer.writeShort( (short) 13845 );
				buffer.writeByte( (byte) 1 );
			}
		}
	}

	private void writeRowPositions( TextBuffer table, int from, int to, int sprm ) {
		int size = table.runs.size();
		int count;
		if ( size < to ) {
			count = size;
		} else {
			count = to;
		}
		if ( count - from <= 0 ) {
			return;
		}
		buffer.writeShort( (short) sprm );
		// Positions run cumulatively from the left edge, which is the 1002 indent when its type is
		// 2 and 0 otherwise. For example, indent 100 with widths 2000 and default gives 100, 2100,
		// 6100.
		int len = 2 + ( size + 1 ) * 2 + 20 * size;
		buffer.writeShortFromInt( len );
		buffer.writeLowByte( (short) size );
		int pos = 0;
		WidthValue indent = (WidthValue) table.lastRun.getProperty( 1002 );
		if ( indent != null && indent.getType() == 2 ) {
			pos = (short) indent.getValue();
		}
		buffer.writeShort( (short) pos );
		for ( int i = 0; i < size; i++ ) {
			WidthValue prop = (WidthValue) table.runs.get( i ).getProperty( 503 );
			int width;
			if ( prop == null ) {
				width = defaultSize;
			} else if ( prop.getType() != 2 ) {
				width = defaultSize;
			} else {
				width = prop.getValue();
			}
			pos += width;
			buffer.writeShort( (short) pos );
		}
		// One descriptor object is reused for every cell and reset after each write. It uses the
		// same type mapping as writeCellBorders: 2 to 3, 1 to 2 and 3 to 1.
		PictureWithHeader child = new PictureWithHeader();
		for ( int i = 0; i < size; i++ ) {
			WidthValue prop = (WidthValue) table.runs.get( i ).getProperty( 503 );
			if ( prop != null ) {
				if ( prop.getType() == 2 ) {
					child.setType( (short) 3 );
				} else if ( prop.getType() == 1 ) {
					child.setType( (short) 2 );
				} else if ( prop.getType() == 3 ) {
					child.setType( (short) 1 );
				}
				child.setValue( (short) prop.getValue() );
			}
			child.writeTo( buffer );
			child.reset();
		}
	}

	/**
	 * Writes a 30243 sprm covering cells 0 to length with one shared value; writeTableNested
	 * passes 360.
	 */
	private void writeTableLength( int length, int value ) {
		buffer.writeShort( (short) 30243 );
		buffer.writeByte( (byte) 0 );
		buffer.writeByte( (byte) length );
		buffer.writeShort( (short) value );
	}

}
