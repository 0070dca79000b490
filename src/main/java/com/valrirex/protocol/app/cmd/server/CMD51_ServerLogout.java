/*
 * Logout notice with no payload: encode emits only the command byte 0x51.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

//退出登录协议
public class CMD51_ServerLogout extends ServerCommand {
	public static final byte Command=0x51;
	
	public CMD51_ServerLogout(){
		CMDByte=Command;
	}
	
	@Override
	final public byte[] encode(){
		return new byte[]{CMDByte};
	}

	@Override
	final public ServerCommand decode(byte[] datas){
		// Any bytes after the first are ignored.
		if(datas==null)return null;
		CMDByte=datas[0];
		return this;
	}

	@Override
	public String toString(){
		return "";
	}
}
