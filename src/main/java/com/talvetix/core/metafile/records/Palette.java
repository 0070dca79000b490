package com.talvetix.core.metafile.records;

/**
 * Holds a palette version and its color entries.
 *
 */
public class Palette {

	public static final short DEFAULT_VERSION = 0x0300;
	
	private short version;
	
	private int[] entries;

	
	public Palette( int[] entries )
	{
		this.version = DEFAULT_VERSION;
		this.entries = entries;
	} // end constructor
	
	
	public Palette( short version, int[] entries )
	{
		this.version = version;
		this.entries = entries;
	} // end constructor
	
	
	public int[] getEntries()
	{
		return this.entries;
	} // end getEntries
	
	
	public short getVersion()
	{
		return this.version;
	} // end getVersion
	
	
	public void setEntries( int[] entries )
	{
		this.entries = entries;
	} // end setEntries
	
	
	public void setVersion( short version )
	{
		this.version = version;
	} // end setVersion
	
	
} // end class Palette
