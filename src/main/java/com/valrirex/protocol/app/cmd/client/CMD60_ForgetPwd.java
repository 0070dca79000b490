/*
 * Builds a password-reset request of a username and email and packs it as a ChangePwd JSON body
 * whose nested UserInfo holds both values. toBytes fills only name and email and leaves the other
 * payload fields unset. fromBytes reads the two values back from that same nested object. The
 * class carries @Deprecated, so any use of it draws compiler warnings.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.UserInfo;
import com.valrirex.protocol.app.object.other.ChangePwd;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 * 已废弃不推荐
 *
 */
@Deprecated
public class CMD60_ForgetPwd extends ClientCommand
{
	public static final byte Command  = (byte) 0x60;
	
	private String email;
	private String username;
	
	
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


	public CMD60_ForgetPwd()
	{
		super();
		this.CMDByte = Command;
	}
	
	public CMD60_ForgetPwd( String username, String email )
	{
		super();
		this.CMDByte = Command;
		
		this.setUsername( username );
		this.setEmail( email );
	}
	
	
	
	@Override
	public final byte[] toBytes()
	{
		Gson gson = ProtocolCodec.getGson();
		// Unlike the change-password command, no valicode is set; all data sits in the nested
		// UserInfo.
		ChangePwd auth = new ChangePwd();
		UserInfo userInfo = new UserInfo();
		userInfo.setName( this.getUsername() );
		userInfo.setEmail( this.getEmail());
		auth.setUserInfo( userInfo);
		
		String str = gson.toJson( auth );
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
		
		this.CMDByte = blob[0];
		// Byte 0 is taken as the command and the remaining bytes, decoded with the platform
		// default charset, as JSON.
		String str = new String( blob, 1, blob.length - 1 );
		if( Log2.isLoggable( 0 ) )
		{
			Log2.log(getClass().getName()+"Read JSON string is :\n" + str, Log2.LEVEL_DEBUG );
		}
		
		Gson gson = ProtocolCodec.getGson();
		ChangePwd  tmp = gson.fromJson( str, ChangePwd.class );
		// Email is read from the nested userInfo, matching where toBytes put it.
		UserInfo userInfo=tmp.getUserInfo(); 
		
		this.setUsername(userInfo.getName());
		this.setEmail(userInfo.getEmail());

		return this;
	}
	
	
	@Override
	public String toString()
	{
		return "username:"+getUsername()+", email:"+getEmail()+"";
	}
}
