/*
 * Builds a change-password request and converts it to and from a command frame whose JSON body is
 * a ChangePwd object rather than this class. The username and new password go into a nested
 * UserInfo as name and pass, while the old password travels in ChangePwd's valicode field.
 * fromBytes reverses exactly that mapping, so both directions must change together if the payload
 * layout changes.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.UserInfo;
import com.valrirex.protocol.app.object.other.ChangePwd;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

public class CMD58_ChangePwd extends ClientCommand
{
	public static final byte Command  = (byte) 0x58;
	
	private String username;
	
	
	public String getOldPassword()
	{
		return oldPassword;
	}


	public void setOldPassword(String oldPassword)
	{
		this.oldPassword = oldPassword;
	}

	private String newPassword;
	

	public String getNewPassword()
	{
		return newPassword;
	}

	public void setNewPassword(String newPassword)
	{
		this.newPassword = newPassword;
	}

	private String oldPassword;
	
	
	public String getUsername()
	{
		return username;
	}


	public void setUsername(String username)
	{
		this.username = username;
	}


	public CMD58_ChangePwd()
	{
		super();
		this.CMDByte = Command;
	}
	
	/**
	 * Argument order is username, new password, old password; swapping the last two would put the
	 * old password into UserInfo's pass slot.
	 */
	public CMD58_ChangePwd( String username, String newPassword,String oldPassword )
	{
		super();
		this.CMDByte = Command;
		
		this.setUsername( username );
		this.setNewPassword( newPassword );
		this.setOldPassword( oldPassword );
	}
	
	
	
	@Override
	public final byte[] toBytes()
	{
		Gson gson = ProtocolCodec.getGson();
		ChangePwd auth = new ChangePwd();
		UserInfo userInfo = new UserInfo();
		userInfo.setName( this.getUsername() );
		// The new password is stored as UserInfo's pass, the field fromBytes reads it back from.
		userInfo.setPass( this.getNewPassword());
		auth.setUserInfo( userInfo);
		// The old password rides in ChangePwd's valicode field, not inside UserInfo.
		auth.setValicode(this.getOldPassword());
		
		String str = gson.toJson( auth );
		if( Log2.isLoggable( 0 ) )
		{
			// the JSON holds passwords, so only its length is logged
			Log2.log(getClass().getName()+"Generate JSON string, length: " + str.length(), Log2.LEVEL_DEBUG );
		}
		return ByteUtils.packTypeAndString( this.CMDByte, str );
	}

	
	@Override
	public final ClientCommand fromBytes( byte[] blob )
	{
		if( null == blob ) return null;
		
		this.CMDByte = blob[0];
		// Bytes after the command byte are decoded with the platform default charset as the JSON
		// body.
		String str = new String( blob, 1, blob.length - 1 );
		if( Log2.isLoggable( 0 ) )
		{
			// the JSON holds passwords, so only its length is logged
			Log2.log(getClass().getName()+"Read JSON string, length: " + str.length(), Log2.LEVEL_DEBUG );
		}
		
		Gson gson = ProtocolCodec.getGson();
		ChangePwd  tmp = gson.fromJson( str, ChangePwd.class );
		// The nested userInfo supplies name and new password, and the top-level valicode supplies
		// the old password, mirroring how toBytes filled them.
		UserInfo userInfo=tmp.getUserInfo(); 
		
		this.setUsername(userInfo.getName());
		this.setNewPassword(userInfo.getPass());
		this.setOldPassword(tmp.getValicode());

		return this;
	}
	
	
	@Override
	public String toString()
	{
		return "username:"+getUsername()+", newPassword:"+getNewPassword() +", oldPassword:"+getOldPassword();
	}
}
