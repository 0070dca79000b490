/*
 * Holds one fixed-size anchor record: a shape id, four bounding coordinates, a 16-bit options word
 * and a trailing int. The stream constructor reads the fields in the same order that write emits
 * them, so a record read in writes back with the same bytes. The getters for flags and small
 * fields decode bits of options through POI BitField masks. Equality compares only spid.
 */
package com.lanrobex.office.word.sprm;

import java.io.IOException;

import com.lanrobex.compound.CompoundOutputStream;
import com.lanrobex.office.word.binaryio.PoifsStream;
import org.apache.poi.util.BitField;
import org.apache.poi.util.BitFieldFactory;

public class ShapeAnchor
{
	/**
	 * 26 bytes = five 4-byte ints + 2-byte options + 4-byte cTxbx; it must change if a field is
	 * added to read or write.
	 */
	private static final int RECORD_SIZE = 26;

	/**
	 * getShortValue shifts the masked bits down, so options 0x0006 gives getBx 3; wrapMask covers
	 * bits 5 to 8 and wrapKindMask bits 9 to 12.
	 */
	private static BitField bxMask = BitFieldFactory.getInstance( 0x0006 );
	private static BitField byMask = BitFieldFactory.getInstance( 0x0018 );
	private static BitField anchorLockMask = BitFieldFactory.getInstance( 0x8000 );
	private static BitField belowTextMask = BitFieldFactory.getInstance( 0x4000 );
	private static BitField hdrMask = BitFieldFactory.getInstance(1);
	private static BitField rcaSimpleMask = BitFieldFactory.getInstance( 0x2000 );
	private static BitField wrapMask = BitFieldFactory.getInstance( 0x01e0 );
	private static BitField wrapKindMask = BitFieldFactory.getInstance( 0x1e00 );

	private int spid;

	private int xaLeft;
	private int yaTop;
	private int xaRight;
	private int yaBottom;
	/**
	 * Packed flags with no setters; write emits them unchanged.
	 */
	private short options;
	private int cTxbx;

	/**
	 * Leaves every field zero, including options, so every flag reads false.
	 */
	public ShapeAnchor()
	{
		super();
	}

	/**
	 * Reads an anchor record from the stream.
	 * @param stream
	 * @throws IOException
	 */
	public ShapeAnchor( PoifsStream stream )
			throws IOException
	{
		super();
		// Field order here must match write exactly; the stream has no per-field tags.
		spid = stream.getInt();
		xaLeft = stream.getInt();
		yaTop = stream.getInt();
		xaRight = stream.getInt();
		yaBottom = stream.getInt();
		options = stream.getShort();
		cTxbx = stream.getInt();
	}

	/**
	 * Two anchors with the same spid compare equal even when their coordinates or options differ.
	 */
	@Override
	public boolean equals( Object o )
	{
		if(o instanceof ShapeAnchor) {
			return spid == ((ShapeAnchor)o).getSpid();
		}
		return false;
	}
	
	public short getBx()
	{
		return bxMask.getShortValue( options );
	}

	public short getBy()
	{
		return byMask.getShortValue( options );
	}

	public int getCTxbx()
	{
		return cTxbx;
	}

	public int getSpid()
	{
		return spid;
	}

	public short getWr()
	{
		return wrapMask.getShortValue( options );
	}

	public short getWrk()
	{
		return wrapKindMask.getShortValue( options );
	}

	public int getXaLeft()
	{
		return xaLeft;
	}

	public int getXaRight()
	{
		return xaRight;
	}

	public int getYaBottom()
	{
		return yaBottom;
	}

	public int getYaTop()
	{
		return yaTop;
	}

	public boolean isAnchorLock()
	{
		return anchorLockMask.isSet( options );
	}

	public boolean isBelowText()
	{
		return belowTextMask.isSet( options );
	}

	public boolean isHdr()
	{
		return hdrMask.isSet( options );
	}

	public boolean isRcaSimple()
	{
		return rcaSimpleMask.isSet( options );
	}

	@Override
	public String toString()
	{
		return "spid: " + spid + ", xaLeft: " + xaLeft + ", yaTop: " +
				yaTop + ", xaRight: " + xaRight + ", yaBottom: " + yaBottom +
				", options: " + options + " (fHdr: " + isHdr() +
				", bx: " + getBx() + ", by: " + getBy() + ", wr: " + getWr() +
				", wrk: " + getWrk() + ", fRcaSimple: " + isRcaSimple() +
				", fBelowText: " + isBelowText() + ", fAnchorLock: " + isAnchorLock() +
				"), cTxbx: " + cTxbx;
	}

	/**
	 * Returns the number of bytes written, which is always RECORD_SIZE.
	 */
	public int write( CompoundOutputStream stream )
			throws IOException
	{
		stream.writeInt( spid );
		stream.writeInt( xaLeft );
		stream.writeInt( yaTop );
		stream.writeInt( xaRight );
		stream.writeInt( yaBottom );
		stream.writeShort( options );
		stream.writeInt( cTxbx );

		return RECORD_SIZE;
	}

	public static int getSize()
	{
		return RECORD_SIZE;
	}
}
