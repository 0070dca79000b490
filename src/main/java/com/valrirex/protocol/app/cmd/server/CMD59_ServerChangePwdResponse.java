/*
 * Password-change response carrying no data: encode emits only the command byte 0x59.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

//响应修改密码
public class CMD59_ServerChangePwdResponse extends ServerCommand {
	public static final byte Command=0x59;
	
	public CMD59_ServerChangePwdResponse(){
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
