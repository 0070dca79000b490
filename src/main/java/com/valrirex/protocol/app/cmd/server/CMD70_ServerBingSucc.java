/*
 * Reports a successful binding, framed as command byte 0x70 plus JSON with the router sn and a
 * button code. encode serializes this object through getExposeGson. decode parses the body into a
 * temporary instance and copies sn and button into this one.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

//绑定成功
public class CMD70_ServerBingSucc extends ServerCommand {
	public static final byte Command=0x70;
	@Expose private String sn;
	//: String:SN，路由器的SN码
	@Expose private int button;
	//: byte:按键编码
	
	public int getButton() {return button;}
	public void setButton(int button) {this.button = button;}
	
	public String getSn() {return sn;}
	public void setSn(String sn) {this.sn = sn;}
	
	public CMD70_ServerBingSucc(){
		CMDByte=Command;
	}
	
	/**
	 * Sets sn before button through the setters, with no validation of either.
	 */
	public CMD70_ServerBingSucc(String sn,int button){
		CMDByte=Command;
		this.setSn(sn);
		this.setButton(button);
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
		// Fields missing from the JSON stay at defaults after copying: null for sn, 0 for button.
		CMD70_ServerBingSucc bind =ProtocolCodec.getExposeGson().fromJson(jsonString,CMD70_ServerBingSucc.class);
		this.setSn(bind.getSn());
		this.setButton(bind.getButton());
		return this;
	}

	@Override
	public String toString(){
		return "sn:"+getSn()+", button:"+getButton();
	}
}
