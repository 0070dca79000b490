/*
 * Server heartbeat whose whole body is the single command byte; Command is -1, which as a byte is
 * 0xFF. parseBody accepts any non-empty body and keeps only its first byte, and encodeBody returns
 * CMDByte in a one-byte array.
 */
package com.valrirex.protocol.device.cmd.server;

import com.valrirex.protocol.device.cmd.DServerCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

import java.io.IOException;

/**
 * 服务器心跳包
 */
public class DCMDFF_ServerHeartbeatCommand extends DServerCommand {
	public static final byte Command = -1;
	
	public DCMDFF_ServerHeartbeatCommand() {
		super();
		CMDByte = Command;
	}

	@Override
	final public DServerCommand parseBody(byte[] data) throws CommandException {
		// Only a null or empty body is rejected.
		if(data == null || data.length <= 0){
			throw new CommandException(-4, ErrorCode.getErrMsg(-4));
		}
		
		CMDByte = data[0];
		return this;
	}

	@Override
	final public byte[] encodeBody() throws IOException, CommandException { 
		byte[] payload = new byte[1];
		payload[0] = CMDByte;
		return payload;
	}

	@Override
	public String toString() {
		return "";
	}
}
