/*
 * First step of entering IR learning mode, framed as command byte 0x6E plus JSON with a single sn.
 * encode serializes this object through getExposeGson. decode parses the body into a temporary
 * instance and copies back only sn.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

//进入学习模式第一步
public class CMD6E_ServerIRBindSetup1 extends ServerCommand {
	public static final byte Command=0x6E;
	@Expose private String sn;
	//: String:sn
	
	public String getSn() {return sn;}
	public void setSn(String sn) {this.sn = sn;}
	
	public CMD6E_ServerIRBindSetup1(){
		CMDByte=Command;
	}
	
	public CMD6E_ServerIRBindSetup1(String sn){
		CMDByte=Command;
		this.setSn(sn);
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
		// A zero-length array throws here, since byte 0 is read before any length check.
		CMDByte=datas[0];
		// The sn JSON starts at byte 1, after the command byte.
		String jsonString=new String(datas, 1, datas.length-1);
		if(Log2.isLoggable(Log2.LEVEL_DEBUG))
			Log2.log(getClass().getName()+"Read JSON string is :\n"+jsonString, Log2.LEVEL_DEBUG);
		// Gson builds a separate instance; only its sn is copied, and a missing sn becomes null.
		CMD6E_ServerIRBindSetup1 bindSetup1 =ProtocolCodec.getExposeGson().fromJson(jsonString,CMD6E_ServerIRBindSetup1.class);
		this.setSn(bindSetup1.getSn());
		return this;
	}

	@Override
	public String toString(){
		return "sn:"+getSn();
	}
}
