/*
 * Deprecated disconnect command whose body is only the command byte 3. parseBody accepts any
 * non-empty body and keeps just its first byte, and encodeBody returns CMDByte in a one-byte
 * array.
 */
package com.valrirex.protocol.device.cmd.server;

import com.valrirex.protocol.device.cmd.DServerCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

import java.io.IOException;

/**
 * （不支持）服务器--设备，设备与服务器断开命令
 */
@Deprecated
public class DCMD03_ServerDisconnectCommand extends DServerCommand {
	public static final byte Command = 3;
	
	public DCMD03_ServerDisconnectCommand() {
		super();
		CMDByte = Command;
	}

	@Override
	final public DServerCommand parseBody(byte[] data) throws CommandException {
		// Only a null or empty body is rejected; bytes after the first are ignored.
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
