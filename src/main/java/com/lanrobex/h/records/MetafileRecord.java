/*
 * Base of the parsed records. It keeps the type tag, draws nothing by default and logs its class
 * name at verbose level; a subclass draws only if it overrides render.
 */
package com.lanrobex.h.records;

import android.util.Log;

public abstract class MetafileRecord implements Node, Renderable
{
	public static final int NONE = -1;

	private int tag;

	protected MetafileRecord(int tag)
	{
		this.tag = tag;
	}

	/**
	 * Empty, so SkipRecord and EndRecord, which do not override it, draw nothing.
	 */
	@Override
	public void render(Renderer canvas)
	{
	}

	public String getName()
	{
		return this.getClass().getSimpleName();
	}

	public int getTag()
	{
		return this.tag;
	}

	public void logUnknown()
	{
		this.log("MF2BMP");
	}

	public void log(String logTag)
	{
		Log.v(logTag, getName());
	}

	public int getFlags()
	{
		return 0;
	}
}
