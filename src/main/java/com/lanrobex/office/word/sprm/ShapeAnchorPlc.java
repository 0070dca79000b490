/*
 * Keeps a list of integer positions alongside ShapeAnchor items, with IndexedList calling readItem
 * and writeItem to move each 26-byte record. incrementCpsFrom shifts positions after an insertion
 * point by one.
 */
package com.lanrobex.office.word.sprm;

import java.io.IOException;
import java.util.Arrays;

import com.lanrobex.compound.CompoundOutputStream;
import com.lanrobex.office.word.binaryio.PoifsStream;

public class ShapeAnchorPlc extends IndexedList
{
	@Override
	protected int writeItem( CompoundOutputStream compoundOutputStream, Object item )
			throws IOException
	{
		return writeShape( compoundOutputStream, (ShapeAnchor)item );
	}

	@Override
	protected Object readItem( PoifsStream p )
			throws IOException
	{
		return readShape( p );
	}

	public ShapeAnchorPlc( PoifsStream p, int length )
			throws IOException
	{
		super( p, length );
	}

	@Override
	public int getDataSize()
	{
		return ShapeAnchor.getSize();
	}
	
	/**
	 * Adds 1 to the first position that is at least cp and to every position after it: [0,5,10]
	 * with cp 6 becomes [0,5,11]. When no position reaches cp, only the last entry is incremented,
	 * so cp 20 also gives [0,5,11].
	 */
	public void incrementCpsFrom(final int cp)
	{
		int index = -1;
		for(int i = 0;i<indices.size();i++)
		{
			if(indices.get(i)>=cp)
			{    
				index = i;
				break;
			}
			else
			{
				index = indices.size()-1;
			}
		}		
		for(int i = index;i<indices.size();i++)
		{
			indices.set(i, indices.get(i)+1);
		}
	}

	protected synchronized ShapeAnchor readShape( PoifsStream p )
			throws IOException
	{
		ShapeAnchor shape = new ShapeAnchor( p );

		return shape;
	}
	
	/**
	 * Advances the inherited cursor by one without adding an item.
	 */
	public void bumpCount()
	{
		cursor++;
	}

	@Override
	public String toString()
	{
		return "CPs: " + indices.toString() + "\n SPAs: " + Arrays.toString( items.toArray() );
	}

	protected synchronized int writeShape( CompoundOutputStream stream, ShapeAnchor obj )
			throws IOException
	{
		int writeSize = obj.write( stream );

		return writeSize;
	}
}
