/*
 * Carries the first registration step, a username, email and phone, and converts it to and from a
 * command frame. toBytes writes those three @Expose fields as JSON after the command byte.
 * fromBytes reverses this by reading byte 0 as the command, parsing the rest into a temporary
 * instance and copying the three fields onto this object.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 * INFO 注册第一步，填写用户名+手机+邮箱获取验证码
 *
 */
public class CMD68_RegisterWithVerifySetup1 extends ClientCommand
{
	public static final byte Command  = (byte) 0x68;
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


	public CMD68_RegisterWithVerifySetup1()
	{
		super();
		this.CMDByte = Command;
	}
	
	/**
	 * Parameters run username, email, phone, the same order the first password-reset step uses.
	 */
	public CMD68_RegisterWithVerifySetup1( String username, String email,String phone )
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
		
		// The received byte replaces CMDByte unchecked, so the object reflects the frame's command
		// rather than 0x68.
		this.CMDByte = blob[0];
		String str = new String( blob, 1, blob.length - 1 );
		if( Log2.isLoggable( 0 ) )
		{
			Log2.log(getClass().getName()+"Read JSON string is :\n" + str, Log2.LEVEL_DEBUG );
		}
		Gson gson = ProtocolCodec.getExposeGson();
		CMD68_RegisterWithVerifySetup1 tmp = gson.fromJson( str, CMD68_RegisterWithVerifySetup1.class );
		
		// Fields missing from the JSON become null here, replacing earlier values on this object.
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
