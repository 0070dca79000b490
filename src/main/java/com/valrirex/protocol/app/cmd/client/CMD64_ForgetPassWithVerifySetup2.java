/*
 * Holds the second step of a verified password reset: username, email, phone, a new password, a
 * uuid and a code. toBytes writes the six @Expose fields as JSON behind the command byte.
 * fromBytes parses such a frame and copies every field from a temporary instance onto this one.
 * toString masks both password and code, so printing the object does not expose them.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 * INFO: 通过验证码修改密码
 *
 */
public class CMD64_ForgetPassWithVerifySetup2 extends ClientCommand
{
	public static final byte Command  = (byte) 0x64;
	
	 
	@Expose
	private String email;
	@Expose
	private String phone;
	@Expose
	private String username;
	@Expose
	private String password;
	
	@Expose
	private String uuid;
	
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



	public String getPassword()
	{
		return password;
	}
	
	
	
	public void setPassword( String password )
	{
		this.password = password;
	}
	
	
	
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


	public CMD64_ForgetPassWithVerifySetup2()
	{
		super();
		this.CMDByte = Command;
	}
	
	/**
	 * Leaves password null; its parameter order (username, email, phone, uuid, code) lines up with
	 * the six-argument form except that password is missing between phone and uuid.
	 */
	public CMD64_ForgetPassWithVerifySetup2( String username, String email,String phone, String uuid,String code )
	{
		super();
		this.CMDByte = Command;
		
		this.setUsername( username );
		this.setEmail( email );
		this.setUuid(uuid);
		this.setPhone(phone);
		this.setCode(code);
	}
	
	/**
	 * Six-argument form that also sets the new password, placed between phone and uuid.
	 */
	public CMD64_ForgetPassWithVerifySetup2( String username, String email, String phone,String password,String uuid,String code )
	{
		super();
		this.CMDByte = Command;
		
		this.setUsername( username );
		this.setEmail( email );
		this.setPhone(phone);
		this.setPassword(password);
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
		// The JSON begins at offset 1 and is decoded with the platform default charset; byte 0 is
		// adopted as CMDByte whatever its value.
		String str = new String( blob, 1, blob.length - 1 );
		if( Log2.isLoggable( 0 ) )
		{
			// the JSON holds the password, so only its length is logged
			Log2.log(getClass().getName()+"Read JSON string, length: " + str.length(), Log2.LEVEL_DEBUG );
		}
		
		Gson gson = ProtocolCodec.getExposeGson();
		CMD64_ForgetPassWithVerifySetup2 tmp = gson.fromJson( str, CMD64_ForgetPassWithVerifySetup2.class );
		
		// All six fields are overwritten, so any key absent from the JSON resets that field to
		// null.
		this.setUsername(tmp.getUsername());
		this.setEmail(tmp.getEmail());
		this.setPhone(tmp.getPhone());
		this.setPassword(tmp.getPassword());
		this.setUuid(tmp.getUuid());
		this.setCode(tmp.getCode());

		return this;
	}
	
	
	@Override
	public String toString()
	{
		// Password and code print as *** when set and as null otherwise, showing whether they are
		// present without revealing them.
		return "username:"+getUsername()+", email:"+getEmail()+", phone:"+getPhone()+", password:"+(getPassword()==null?"null":"***")+", uuid:"+getUuid()+", code:"+(getCode()==null?"null":"***")+"";
	}
}
