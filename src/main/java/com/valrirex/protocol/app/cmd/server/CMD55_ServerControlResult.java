/*
 * Relays a real-time device control result, framed as command byte 0x55 plus JSON with mac, sn and
 * hexstr. encode serializes this object through getExposeGson, and decode parses a temporary
 * instance and copies its three strings into this one. The 0x57 status query subclasses this type
 * and reuses both methods unchanged.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

//实时控制设备结果通知
public class CMD55_ServerControlResult extends ServerCommand {
	public static final byte Command=0x55;
	@Expose private String mac;
	//: String:发送FB消息的路由器mac地址
	@Expose private String sn;
	//: String:SN，路由器SN
	@Expose private String hexstr;
	//结果
	
	public String getHexstr() {return hexstr;}
	public void setHexstr(String hexstr) {this.hexstr = hexstr;}
	
	public String getSn() {return sn;}
	public void setSn(String sn) {this.sn = sn;}
	
	public String getMac() {return mac;}
	public void setMac(String mac) {this.mac = mac;}
	
	public CMD55_ServerControlResult(){
		CMDByte=Command;
	}
	
	/**
	 * Fields are assigned in the order mac, sn, hexstr through their setters.
	 */
	public CMD55_ServerControlResult(String mac,String sn,String hexstr){
		CMDByte=Command;
		this.setMac(mac);
		this.setSn(sn);
		this.setHexstr(hexstr);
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
		// The incoming first byte replaces CMDByte, so a subclass instance takes whatever byte
		// arrived.
		CMDByte=datas[0];
		String jsonString=new String(datas, 1, datas.length-1);
		if(Log2.isLoggable(Log2.LEVEL_DEBUG))
			Log2.log(getClass().getName()+"Read JSON string is :\n"+jsonString, Log2.LEVEL_DEBUG);
		// Any of the three strings missing from the JSON ends up null after copying.
		CMD55_ServerControlResult controlResult =ProtocolCodec.getExposeGson().fromJson(jsonString,CMD55_ServerControlResult.class);
		this.setMac(controlResult.getMac());
		this.setSn(controlResult.getSn());
		this.setHexstr(controlResult.getHexstr());
		return this;
	}

	@Override
	public String toString(){
		return "mac:"+getMac()+", sn:"+getSn()+", hexstr:"+getHexstr();
	}
}
