/*
 * Learning-mode warning sent after the first binding verification, without payload: encode emits
 * only the command byte 0x72.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

//用于第一条虫控绑定验证进入学习模式警告
public class CMD72_ServerVerifyCodeSucc extends ServerCommand {
	public static final byte Command=0x72;

	public CMD72_ServerVerifyCodeSucc(){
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
