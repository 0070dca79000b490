/*
 * Carries a device-control request made of a device mac, serial number and hex string, and turns
 * it into a command frame and back. toBytes serializes the @Expose-marked fields to JSON and packs
 * them behind CMDByte. fromBytes expects that same layout: a command byte at position 0 and JSON
 * after it. It parses the JSON into a temporary instance and copies the three fields onto this
 * object, so the caller's object is refilled rather than replaced.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 * INFO: 控制设备
 */
public class CMD54_ControlDevice extends ClientCommand
{
	/**
	 * Default value of CMDByte, set by both constructors and replaced by whatever byte 0 fromBytes
	 * reads.
	 */
	public static final byte Command  = (byte) 0x54;

	@Expose
	private String hexstr;

	
	
	public String getHexstr() {
		return hexstr;
	}


	public void setHexstr(String hexstr) {
		this.hexstr = hexstr;
	}
	
	@Expose
	private String sn;
	
	
	public String getSn() {
		return sn;
	}


	public void setSn(String sn) {
		this.sn = sn;
	}


	@Expose
	private String mac;
	
	
	public String getMac()
	{
		return mac;
	}


	public void setMac(String mac)
	{
		this.mac = mac;
	}


	public CMD54_ControlDevice()
	{
		super();
		this.CMDByte = Command;
	}
	public CMD54_ControlDevice( String mac,String sn, String hexstr )
	{
		super();
		this.CMDByte = Command;

		this.setMac( mac );
		this.setSn( sn );
		this.setHexstr( hexstr );
	}



	@Override
	public final byte[] toBytes()
	{
		Gson gson = ProtocolCodec.getExposeGson();
		String str = gson.toJson( this );
		if( Log2.isLoggable( 0 ) )
		{
			Log2.log(getClass().getName()+"Generate JSON string is :\n" + str, Log2.LEVEL_DEBUG );
		}
		return ByteUtils.packTypeAndString( this.CMDByte, str );
	}

	
	@Override
	public final ClientCommand fromBytes( byte[] blob )
	{
		// A null blob gives null; an empty array makes blob[0] throw
		// ArrayIndexOutOfBoundsException.
		if( null == blob ) return null;
		
		this.CMDByte = blob[0];
		// The JSON text is every byte after the first, decoded with the platform default charset;
		// a 12-byte blob yields 11 bytes starting at offset 1.
		String str = new String( blob, 1, blob.length - 1 );
		if( Log2.isLoggable( 0 ) )
		{
			Log2.log(getClass().getName()+"Read JSON string is :\n" + str, Log2.LEVEL_DEBUG );
		}

		Gson gson = ProtocolCodec.getExposeGson();
		CMD54_ControlDevice tmp = gson.fromJson( str, CMD54_ControlDevice.class );
		
		// Keys missing from the JSON come back null and overwrite any values this object held
		// before.
		this.setMac(tmp.getMac());
		this.setSn(tmp.getSn());
		this.setHexstr(tmp.getHexstr());
		

		return this;
	}
	
	
	@Override
	public String toString()
	{
		return "mac:"+getMac()+", sn:"+getSn()+", hexstr:"+getHexstr()+"";
	}
}
