/*
 * Holds a single result byte from the device and maps it to and from a two-byte body: the command
 * byte followed by the result.
 */
package com.valrirex.protocol.udp.cmd.device;

import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;
import com.valrirex.protocol.udp.cmd.UDeviceCommand;

import java.io.IOException;

public class UCMD01_DeviceIntialResult extends UDeviceCommand {
	public static final byte Command = 0x01;

	public byte result;
	
	public UCMD01_DeviceIntialResult() {
		CMDByte = Command;		
	}
	
	public UCMD01_DeviceIntialResult(byte result) {
		CMDByte = Command;
		this.result = result;		
	}
	
	/**
	 * true is stored as 1 and false as 0.
	 */
	public UCMD01_DeviceIntialResult(boolean result){
		CMDByte = Command;
		this.result = (byte) (result?1:0);
	}
	
	/**
	 * Any body of at least two bytes is accepted. The first byte replaces CMDByte unchecked, and
	 * bytes past the second are ignored.
	 */
	@Override
	public final UDeviceCommand parseBody(byte[] body) throws CommandException {
		if (body == null || body.length < (1 + 1)) {
			throw new CommandException(-4, ErrorCode.getErrMsg(-4));
		}
		
		int offset = 0;

		CMDByte = body[offset];
		offset += 1;

		result = body[offset];

		return this;
	}
	
	@Override
	public final byte[] encodeBody() throws IOException, CommandException {
		byte[] data = new byte[1 + 1];

		data[0] = CMDByte;
		data[1] = result;

		return data;
	}
	
	@Override
	public String toString() {
		return "result:" + result;
	}
}
