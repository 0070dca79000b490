/*
 * Username-availability reply without payload: encode emits only the command byte 0x67.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

//检查手机是否已被注册
public class CMD67_ServerCheckUsernameAvailable extends ServerCommand {
	public static final byte Command=0x67;

	public CMD67_ServerCheckUsernameAvailable(){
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
