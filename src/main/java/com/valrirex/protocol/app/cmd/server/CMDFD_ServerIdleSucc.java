/*
 * Deprecated heartbeat reply, command 0xFD, framed as the single command byte with no payload;
 * fromBytes keeps only the first byte and ignores anything after it.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * Server返回心跳包
 */
@Deprecated
public class CMDFD_ServerIdleSucc extends ServerCommand {
	
	public static final byte Command = (byte) 0xFD;

	@Deprecated
	public CMDFD_ServerIdleSucc() {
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
