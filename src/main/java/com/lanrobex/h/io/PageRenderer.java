/*
 * Collects metafile records from a stream into the records list, then draws them onto a bitmap
 * either all at once with render or one page at a time with renderNextPage. prepareBitmap must run
 * first: it reads the records, creates the bitmap and renderer, and rewinds currentIndex.
 * renderNextPage does nothing until prepareBitmap has set ready. Pages end at records whose exact
 * class is EndOfPageRecord or EndOfPageMarker.
 */
package com.lanrobex.h.io;

import android.graphics.Bitmap;
import android.util.Log;

import com.lanrobex.metafile.MetafileReader;
import com.lanrobex.metafile.format.records.EndOfPageMarker;
import com.lanrobex.metafile.format.records.EndOfPageRecord;
import com.lanrobex.h.records.EndRecord;
import com.lanrobex.h.records.MetafileRecord;
import com.lanrobex.h.records.SkipRecord;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;

public class PageRenderer extends MetafileReader
{
	/**
	 * Matched by exact class, so subclasses of these records don't end a page.
	 */
	static Collection stopTypes;

	static
	{
		stopTypes = new ArrayList();
		stopTypes.add(EndOfPageRecord.class);
		stopTypes.add(EndOfPageMarker.class);
	}

	private Bitmap bitmap;
	private boolean ready;
	private boolean finished;

	private int currentIndex;

	public PageRenderer(InputStream mfStream)
	{
		super(mfStream);
		this.ready = false;
		this.currentIndex = 0;
		this.finished = false;
	}

	public void prepareBitmap(int width, int height) throws IOException
	{
		ready = false;
		readRecords();

		bitmap = createBitmap(width, height);
		setupRenderer(bitmap);
		currentIndex = 0;

		ready = true;
	}

	@Override
	public void render()
	{
		for (int i = 0; i < records.size(); i++)
		{
			System.currentTimeMillis();
			MetafileRecord rec = (MetafileRecord) records.get(i);
			rec.render(renderer);
			System.currentTimeMillis();
			// The cancel flag is checked after the first record and after every
			// CANCEL_CHECK_INTERVAL records from there on.
			if (i % CANCEL_CHECK_INTERVAL == 0)
			{
				// check for stop
				if (renderConfig != null && renderConfig.isCanceled())
				{
					break;
				}
			}
		}
	}

	public boolean renderNextPage()
	{
		if (ready)
		{
			int start = this.currentIndex;
			for (int i = this.currentIndex; i < this.records.size(); i++)
			{
				System.currentTimeMillis();
				MetafileRecord rec = (MetafileRecord) this.records.get(i);
				rec.render(renderer);
				System.currentTimeMillis();
				Log.d("RENDER", String.format("Record: %1$s", rec.toString()));
				if (stopTypes.contains(rec.getClass()))
				{
					// next record will be start
					this.currentIndex = i + 1;
					break;
				}
				else if (i == this.records.size() - 1)
				{
					this.currentIndex = i;
				}
			}
			// With five records and a page end at index 2, the first call renders records 0 to 2
			// and sets currentIndex to 3; the second call renders 3 and 4, leaves currentIndex at
			// 4 and clears ready, so a third call returns false.
			ready = this.currentIndex < this.records.size() - 1;

			return start < this.records.size();
		}
		else
		{
			return false;
		}
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}

	public void readRecords() throws IOException
	{
		int recognised = 0;
		int total = 0;
		// finished is set only when the parser yields null, and after that later calls add
		// nothing.
		if (finished)
		{
			finished = true;
			return;
		}
		MetafileRecord rec = parser.readRecord();
		// The EndRecord itself is not stored; a null record stops reading without one.
		while (!(rec instanceof EndRecord))
		{
			if(!(rec instanceof SkipRecord))
			{
				recognised++;
			}
			if (rec != null)
			{
				records.add(rec);
			}
			total++;
			// read records from file until the end record or a missing record
			if (rec != null)
			{
				rec = parser.readRecord();
				
			}
			else
			{
				finished = true; // possible error
				return;
			}
		}
		Log.v("RENDER", "RECOGNISED: " + recognised + " from total: " + total);
	}
}
