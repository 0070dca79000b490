/*
 * Tells the client to jump to another ip and port, framed as command byte 0x52 plus a JSON body.
 * encode serializes this object with the Gson from getExposeGson, and decode parses into a
 * temporary instance before copying its ip and port here.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

//跳转协议
@Deprecated
public class CMD52_ServerJump extends ServerCommand {
	public static final byte Command=0x52;
	
	@Expose private String ip;
	//: String:跳转ip地址，格式如：xxx.xxx.xxx.xxx
	@Expose private int port;
	//: 跳转端口号
	
	public int getPort() {return port;}
	public void setPort(int port) {this.port = port;}
	
	public String getIp() {return ip;}
	public void setIp(String ip) {this.ip = ip;}
	
	public CMD52_ServerJump(){
		CMDByte=Command;
	}
	
	/**
	 * Arguments go through the setters, which store them unchanged.
	 */
	public CMD52_ServerJump(String ip,int port){
		CMDByte=Command;
		this.setIp(ip);
		this.setPort(port);
	}
	
	@Override
	final public byte[] encode(){
		// This command object itself is serialized, not a separate holder.
		String jsonString=ProtocolCodec.getExposeGson().toJson(this);
		if(Log2.isLoggable(Log2.LEVEL_DEBUG))
			Log2.log(getClass().getName()+"Generate JSON string is :\n"+jsonString, Log2.LEVEL_DEBUG);
		return ByteUtils.packTypeAndString(CMDByte,jsonString);
	}

	@Override
	final public ServerCommand decode(byte[] datas){
		if(datas==null)return null;
		CMDByte=datas[0];
		String jsonString=new String(datas, 1, datas.length-1);
		if(Log2.isLoggable(Log2.LEVEL_DEBUG))
			Log2.log(getClass().getName()+"Read JSON string is :\n"+jsonString, Log2.LEVEL_DEBUG);
		// Gson creates its own instance, so the values are copied from it into this one. A port
		// absent from the JSON stays 0.
		CMD52_ServerJump jump =ProtocolCodec.getExposeGson().fromJson(jsonString,CMD52_ServerJump.class);
		this.setIp(jump.getIp());
		this.setPort(jump.getPort());
		return this;
	}

	@Override
	public String toString(){
		return "ip:"+getIp()+", port:"+getPort();
	}
	
}
