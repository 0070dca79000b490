/*
 * Holds a username, email and phone for the first step of a verified password reset and converts
 * them to and from a command frame. toBytes writes the three @Expose fields as JSON after the
 * command byte. fromBytes reads the command from byte 0, parses the rest into a temporary instance
 * and copies the three fields onto this object before returning it.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 *  INFO：手机和邮箱修改密码 这一步验证，发送验证码
 *
 */
public class CMD62_ForgetPassWithVerifySetup1 extends ClientCommand
{
	public static final byte Command  = (byte) 0x62;
	
	@Expose
	private String email;
	@Expose
	private String phone;
	@Expose
	private String username;
	
	
	
	public String getPhone() {
		return phone;
	}


	public void setPhone(String phone) {
		this.phone = phone;
	}


	public String getEmail()
	{
		return email;
	}


	public void setEmail(String email)
	{
		this.email = email;
	}

	
	
	public String getUsername()
	{
		return username;
	}


	public void setUsername(String username)
	{
		this.username = username;
	}


	public CMD62_ForgetPassWithVerifySetup1()
	{
		super();
		this.CMDByte = Command;
	}
	
	/**
	 * Parameters are username, email, phone; email and phone are both plain strings, so swapping
	 * them compiles silently.
	 */
	public CMD62_ForgetPassWithVerifySetup1( String username, String email,String phone )
	{
		super();
		this.CMDByte = Command;
		
		this.setUsername( username );
		this.setEmail( email );
		this.setPhone(phone);
		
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
		
		// Byte 0 becomes CMDByte even if it is not 0x62, so a decoded object reports whatever
		// command the frame carried.
		this.CMDByte = blob[0];
		String str = new String( blob, 1, blob.length - 1 );
		if( Log2.isLoggable( 0 ) )
		{
			Log2.log(getClass().getName()+"Read JSON string is :\n" + str, Log2.LEVEL_DEBUG );
		}
		Gson gson = ProtocolCodec.getExposeGson();
		CMD62_ForgetPassWithVerifySetup1 tmp = gson.fromJson( str, CMD62_ForgetPassWithVerifySetup1.class );
		
		// Keys missing from the JSON leave the temporary's fields null, and those nulls replace
		// this object's values.
		this.setUsername(tmp.getUsername());
		this.setEmail(tmp.getEmail());
		this.setPhone(tmp.getPhone());
		

		return this;
	}
	
	
	@Override
	public String toString()
	{
		return "username:"+getUsername()+", email:"+getEmail()+", phone:"+getPhone()+"";
	}
}
