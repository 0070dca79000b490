/*
 * Forgot-password response without payload: encode emits only the command byte 0x61.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

//响应忘记密码
public class CMD61_ServerForgetPwdResponse extends ServerCommand {
	public static final byte Command=0x61;
	
	public CMD61_ServerForgetPwdResponse(){
		CMDByte=Command;
	}

	@Override
	final public byte[] encode(){
		return new byte[]{CMDByte};
	}

	@Override
	final public ServerCommand decode(byte[] datas){
		// A null frame returns null, and bytes after the first are ignored.
		if(datas==null)return null;
		CMDByte=datas[0];
		return this;
	}

	@Override
	public String toString(){
		return "";
	}
}
