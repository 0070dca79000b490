/*
 * Announces an IR learning mode change for a device, framed as command byte 0x6D plus JSON holding
 * sn and mode. encode serializes this object through getExposeGson. decode parses the body into a
 * temporary instance and copies sn and mode into this one.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

//服务器短信广播两次提醒模式通知
public class CMD6D_ServerRespIRMode extends ServerCommand {
	public static final byte Command=0x6D;
	@Expose private String sn;
	//: String:sn
	@Expose private int mode;
	//: byte:学习模式，1--学习模式（发短信提醒结果）
	//	0--退出学习模式
	
	public int getMode() {return mode;}
	public void setMode(int mode) {this.mode = mode;}
	
	public String getSn() {return sn;}
	public void setSn(String sn) {this.sn = sn;}
	
	public CMD6D_ServerRespIRMode(){
		CMDByte=Command;
	}
	
	/**
	 * Stores sn and mode unchanged, with no range check on mode.
	 */
	public CMD6D_ServerRespIRMode(String sn,int mode){
		CMDByte=Command;
		this.setSn(sn);
		this.setMode(mode);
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
		// The JSON body is everything after byte 0.
		String jsonString=new String(datas, 1, datas.length-1);
		if(Log2.isLoggable(Log2.LEVEL_DEBUG))
			Log2.log(getClass().getName()+"Read JSON string is :\n"+jsonString, Log2.LEVEL_DEBUG);
		// A mode absent from the JSON reads as 0, the same value as leaving learning mode.
		CMD6D_ServerRespIRMode respIRMode =ProtocolCodec.getExposeGson().fromJson(jsonString,CMD6D_ServerRespIRMode.class);
		this.setSn(respIRMode.getSn());
		this.setMode(respIRMode.getMode());
		return this;
	}

	@Override
	public String toString(){
		return "sn:"+getSn()+", mode:"+getMode();
	}
}
