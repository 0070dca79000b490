/*
 * Returns a verification-code uuid, framed as command byte 0x63 plus JSON. encode serializes this
 * object with the Gson from getExposeGson. decode parses the body into a temporary instance and
 * keeps only its uuid. The 0x69 command subclasses this type and reuses both methods.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

//响应注册或重置密码验证码
public class CMD63_ServerReturnValidateCode extends ServerCommand {
	public static final byte Command=0x63;
	@Expose private String uuid;
	//: string:流水号gid
	
	public String getUuid() {return uuid;}
	public void setUuid(String uuid) {this.uuid = uuid;}
	
	public CMD63_ServerReturnValidateCode(){
		CMDByte=Command;
	}
	
	public CMD63_ServerReturnValidateCode(String uuid){
		CMDByte=Command;
		this.setUuid(uuid);
	}
	
	@Override
	final public byte[] encode(){
		String jsonString=ProtocolCodec.getExposeGson().toJson(this);
		if(Log2.isLoggable(Log2.LEVEL_DEBUG))
			Log2.log(getClass().getName()+"Generate JSON string is :\n"+jsonString, Log2.LEVEL_DEBUG);
		return ByteUtils.packTypeAndString(CMDByte,jsonString);
	}

	@Override
	final public ServerCommand decode(byte[] datas){
		if(datas==null)return null;
		CMDByte=datas[0];
		// The uuid JSON starts at byte 1, after the command byte.
		String jsonString=new String(datas, 1, datas.length-1);
		if(Log2.isLoggable(Log2.LEVEL_DEBUG))
			Log2.log(getClass().getName()+"Read JSON string is :\n"+jsonString, Log2.LEVEL_DEBUG);
		// The temporary instance parsed by Gson is dropped once its uuid is taken; a missing uuid
		// sets null.
		setUuid(ProtocolCodec.getExposeGson().fromJson(jsonString,CMD63_ServerReturnValidateCode.class).getUuid());
		return this;
	}

	@Override
	public String toString(){
		return "uuid:"+getUuid();
	}
}
