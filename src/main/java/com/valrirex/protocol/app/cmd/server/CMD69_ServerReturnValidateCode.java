/*
 * Sends command byte 0x69 with the same uuid JSON as the 0x63 parent.
 */
package com.valrirex.protocol.app.cmd.server;

//响应删除登录记录
public class CMD69_ServerReturnValidateCode extends CMD63_ServerReturnValidateCode {
	public static final byte Command=0x69;
	
	public CMD69_ServerReturnValidateCode(){
		CMDByte=Command;
	}
	
	/**
	 * The implicit parent constructor sets 0x63 first, and this replaces it.
	 */
	public CMD69_ServerReturnValidateCode(String uuid){
		CMDByte=Command;
		this.setUuid(uuid);
	}
	
	@Override
	public String toString(){
		return super.toString();
	}
}
