/*
 * Registration success notice without payload: encode emits only the command byte 0x6B.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

//注册成功(通知)
public class CMD6B_ServerRegisterSucc extends ServerCommand {
	public static final byte Command=0x6B;

	public CMD6B_ServerRegisterSucc(){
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
