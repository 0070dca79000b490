/*
 * Forgot-password success notice without payload: encode emits only the command byte 0x65.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

//忘记密码验证成功
public class CMD65_ServerForgetPassSucc extends ServerCommand {
	public static final byte Command=0x65;

	public CMD65_ServerForgetPassSucc(){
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
