/*
 * Carries a single username in a command frame and rebuilds it from one. toBytes serializes the
 * @Expose username to JSON behind the command byte. fromBytes reads the command from byte 0,
 * parses bytes 1 onward as JSON and copies the username onto this object.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 * INFO: 检测用户名是否存在
 *
 */
public class CMD66_CheckUsername extends ClientCommand
{
	public static final byte Command  = (byte) 0x66;

	@Expose
	private String username;
	
	
	public String getUsername()
	{
		return username;
	}


	public void setUsername(String username)
	{
		this.username = username;
	}


	public CMD66_CheckUsername()
	{
		super();
		this.CMDByte = Command;
	}
	
	public CMD66_CheckUsername( String username )
	{
		super();
		this.CMDByte = Command;
		
		this.setUsername( username );		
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
		// A null blob yields null; an empty array throws ArrayIndexOutOfBoundsException at
		// blob[0].
		if( null == blob ) return null;
		
		this.CMDByte = blob[0];
		// Every byte after the first is decoded with the platform default charset as JSON.
		String str = new String( blob, 1, blob.length - 1 );
		if( Log2.isLoggable( 0 ) )
		{
			Log2.log(getClass().getName()+"Read JSON string is :\n" + str, Log2.LEVEL_DEBUG );
		}
		
		Gson gson = ProtocolCodec.getExposeGson();
		CMD66_CheckUsername tmp = gson.fromJson( str, CMD66_CheckUsername.class );		
		// A JSON body without a username key sets the field to null, replacing any earlier value.
		this.setUsername(tmp.getUsername());
		

		return this;
	}
	
	
	@Override
	public String toString()
	{
		return "username:"+getUsername()+"";
	}
}
