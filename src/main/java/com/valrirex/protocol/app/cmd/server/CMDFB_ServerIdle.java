/*
 * Heartbeat command 0xFB with no payload: its frame is just the command byte, and parsing only
 * reads that byte back into CMDByte.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 服务器心跳包
 */
public class CMDFB_ServerIdle extends ServerCommand {
	
	public static final byte Command = (byte) 0xFB;

	public CMDFB_ServerIdle() {
		CMDByte = Command;
	}
	
	@Override
	public final byte[] toBytes() {
		return new byte[] { CMDByte };
	}

	@Override
	public final ServerCommand fromBytes(byte[] bytes) {
		if (bytes == null) return null;
		
		CMDByte = bytes[0];

		return this;
	}

	@Override
	public String toString() {
		return "";
	}
}
