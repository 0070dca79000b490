/*
 * Carries a mode change for the device with a given serial number and decodes such requests back.
 * toBytes serializes sn and the int mode as JSON behind the command byte. fromBytes reads the
 * command from byte 0, parses the remaining bytes into a temporary instance and copies sn and mode
 * onto this object.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 * INFO: 控制模式
 *
 */
public class CMD6C_ControlIRDeviceMode extends ClientCommand
{
	public static final byte Command  = (byte) 0x6C;

	/**
	 * Primitive int, so a frame whose JSON omits mode decodes as 0, not null, and cannot be told
	 * apart from an explicit 0.
	 */
	@Expose
	private int mode;

	
	
	public int getMode()
	{
		return mode;
	}



	public void setMode(int mode)
	{
		this.mode = mode;
	}


	@Expose
	private String sn;
	
	
	public String getSn()
	{
		return sn;
	}


	public void setSn(String sn)
	{
		this.sn = sn;
	}


	


	public CMD6C_ControlIRDeviceMode()
	{
		super();
		this.CMDByte = Command;
	}
	public CMD6C_ControlIRDeviceMode( String sn, int mode)
	{
		super();
		this.CMDByte = Command;

		this.setSn( sn );
		this.setMode(mode);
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
		if( null == blob ) return null;
		
		// The frame's byte 0 overwrites CMDByte without any comparison to 0x6C.
		this.CMDByte = blob[0];
		String str = new String( blob, 1, blob.length - 1 );
		if( Log2.isLoggable( 0 ) )
		{
			Log2.log(getClass().getName()+"Read JSON string is :\n" + str, Log2.LEVEL_DEBUG );
		}

		Gson gson = ProtocolCodec.getExposeGson();
		CMD6C_ControlIRDeviceMode tmp = gson.fromJson( str, CMD6C_ControlIRDeviceMode.class );
		
	
		// A missing sn key yields null, and a missing mode yields 0, through the temporary's
		// defaults.
		this.setSn(tmp.getSn());
		this.setMode(tmp.getMode());
		

		return this;
	}
	
	
	@Override
	public String toString()
	{
		return "sn:"+getSn()+", mode:"+getMode()+"";
	}
}
