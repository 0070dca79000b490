/*
 * Carries the second registration step: username, password, phone, email, plus a uuid and code.
 * toBytes serializes the six @Expose fields into JSON after the command byte. fromBytes parses
 * such a frame and copies all six fields from a temporary instance onto this object. toString
 * hides password and code behind ***, so printing the object does not reveal them.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 * INFO 注册第二步，填写完信息，发送到服务器
 *  
 */
public class CMD6A_RegisterWithVerifySetup2 extends ClientCommand
{
	public static final byte Command  = (byte) 0x6A;
	
	@Expose
	private String code;
	
	public String getCode() {
		return code;
	}



	public void setCode(String code) {
		this.code = code;
	}



	public String getUuid() {
		return uuid;
	}



	public void setUuid(String uuid) {
		this.uuid = uuid;
	}



	@Expose
	private String uuid;
	@Expose
	private String email;
	@Expose
	private String phone;
	@Expose
	private String password;
	
	
	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	@Expose
	private String username;
	
	

	public String getEmail()
	{
		return email;
	}


	public void setEmail(String email)
	{
		this.email = email;
	}



	public String getPhone()
	{
		return phone;
	}


	public void setPhone(String phone)
	{
		this.phone = phone;
	}


	
	public String getUsername()
	{
		return username;
	}


	public void setUsername(String username)
	{
		this.username = username;
	}


	public CMD6A_RegisterWithVerifySetup2()
	{
		super();
		this.CMDByte = Command;
	}
	
	
	/**
	 * Argument order is username, password, phone, email, uuid, code, which differs from the reset
	 * step's constructor where email comes before phone; both are strings, so a mix-up still
	 * compiles.
	 */
	public CMD6A_RegisterWithVerifySetup2( String username,String password, String phone, String email,String uuid,String code )
	{
		super();
		this.CMDByte = Command;
		
		this.setUsername( username );
		this.setPassword(password);
		this.setPhone(phone);		
		this.setEmail(email);
		this.setUuid(uuid);
		this.setCode(code);
		
	}
	
	
	
	@Override
	public final byte[] toBytes()
	{
		Gson gson = ProtocolCodec.getExposeGson();
		String str = gson.toJson( this );
		if( Log2.isLoggable( 0 ) )
		{
			// the JSON holds the password, so only its length is logged
			Log2.log(getClass().getName()+"Generate JSON string, length: " + str.length(), Log2.LEVEL_DEBUG );
		}
		return ByteUtils.packTypeAndString( this.CMDByte, str );
	}

	
	@Override
	public final ClientCommand fromBytes( byte[] blob )
	{
		if( null == blob ) return null;
		
		this.CMDByte = blob[0];
		// Byte 0 is taken as the command and bytes 1 onward, decoded with the platform default
		// charset, as the JSON body.
		String str = new String( blob, 1, blob.length - 1 );
		if( Log2.isLoggable( 0 ) )
		{
			// the JSON holds the password, so only its length is logged
			Log2.log(getClass().getName()+"Read JSON string, length: " + str.length(), Log2.LEVEL_DEBUG );
		}
		
		Gson gson = ProtocolCodec.getExposeGson();
		CMD6A_RegisterWithVerifySetup2 tmp = gson.fromJson( str, CMD6A_RegisterWithVerifySetup2.class );
		
		// Each of the six fields is overwritten, so any key absent from the JSON resets it to
		// null.
		this.setUsername(tmp.getUsername());
		this.setPassword(tmp.getPassword());
		this.setPhone(tmp.getPhone());		
		this.setEmail(tmp.getEmail());
		this.setUuid(tmp.getUuid());
		this.setCode(tmp.getCode());

		return this;
	}
	
	
	@Override
	public String toString()
	{
		// A set password or code prints as ***, an unset one as null.
		return "username:"+getUsername()+", password:"+(getPassword()==null?"null":"***")+", phone:"+getPhone()+", email:"+getEmail()+", uuid:"+getUuid()+", code:"+(getCode()==null?"null":"***")+"";
	}
}
