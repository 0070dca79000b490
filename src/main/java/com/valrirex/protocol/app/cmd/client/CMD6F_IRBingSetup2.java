/*
 * Carries the second step of an IR binding, a serial number and a button number, and rebuilds the
 * request from a received frame. toBytes writes both @Expose fields as JSON after the command
 * byte. fromBytes takes byte 0 as the command, parses the rest into a temporary instance and
 * copies sn and button onto this one.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 * INFO: IR 绑定 配置完毕之后的第二步
 *
 */
public class CMD6F_IRBingSetup2 extends ClientCommand
{
	public static final byte Command  = (byte) 0x6F;

	/**
	 * Primitive int, so JSON without a button key decodes to 0, which cannot be told apart from an
	 * explicit button 0.
	 */
	@Expose
	private int button;

	
	
	public int getButton()
	{
		return button;
	}



	public void setButton(int button)
	{
		this.button = button;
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


	


	public CMD6F_IRBingSetup2()
	{
		super();
		this.CMDByte = Command;
	}
	public CMD6F_IRBingSetup2( String sn, int button)
	{
		super();
		this.CMDByte = Command;

		this.setSn( sn );
		this.setButton(button);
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
		
		// Byte 0 replaces CMDByte as received, and the JSON spans offset 1 to the end; a 20-byte
		// blob gives 19 bytes of text.
		this.CMDByte = blob[0];
		String str = new String( blob, 1, blob.length - 1 );
		if( Log2.isLoggable( 0 ) )
		{
			Log2.log(getClass().getName()+"Read JSON string is :\n" + str, Log2.LEVEL_DEBUG );
		}

		Gson gson = ProtocolCodec.getExposeGson();
		CMD6F_IRBingSetup2 tmp = gson.fromJson( str, CMD6F_IRBingSetup2.class );
		
	
		this.setSn(tmp.getSn());
		this.setButton(tmp.getButton());
		

		return this;
	}
	
	
	@Override
	public String toString()
	{
		return "sn:"+getSn()+", button:"+getButton()+"";
	}
}
