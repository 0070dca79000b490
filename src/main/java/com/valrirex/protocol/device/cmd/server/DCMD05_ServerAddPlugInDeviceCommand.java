/*
 * Server-to-device command that adds a plugged-in device, carrying only its 7-byte serial number
 * after the command byte 5. The sn can be set as raw bytes or as a hex string. parseBody fills
 * this instance from cmd(1) + sn(7) and returns it, and encodeBody writes the same 8-byte layout
 * after a length check.
 */
package com.valrirex.protocol.device.cmd.server;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ParamValue;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.device.cmd.DServerCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

import java.io.IOException;

/**
 * 服务器--设备，添加插入设备命令
 */
public class DCMD05_ServerAddPlugInDeviceCommand extends DServerCommand {
	public static final byte Command = 5;
	/**
	 * 设备序列号, 7个字节
	 */
	private byte[] sn;
	
	public DCMD05_ServerAddPlugInDeviceCommand() {
		super();
		CMDByte = Command;
	}

	public DCMD05_ServerAddPlugInDeviceCommand(byte[] sn) {
		super();
		CMDByte = Command;
		setSn(sn);
	}

	public DCMD05_ServerAddPlugInDeviceCommand(String sn) {
		super();
		CMDByte = Command;
		setSnString(sn);
	}

	@Override
	final public DServerCommand parseBody(byte[] data) throws CommandException {
		// cmd(1) + sn(7)
		if(data == null || data.length < (1 + 7)){
			throw new CommandException(-4, ErrorCode.getErrMsg(-4));
		}		
		// The first byte replaces CMDByte, and bytes beyond the eighth are ignored.
		CMDByte = data[0];
		setSn(ByteUtils.subBytes(data, 1, 7));
		return this;
	}

	@Override
	final public byte[] encodeBody() throws IOException, CommandException {
		// sn is passed to checkLength with expected length 7 before the array is sized from it, so
		// the payload is 1 + 7 = 8 bytes.
		ProtocolCodec.checkLength(new ParamValue<byte[], Integer>("sn", getSn(), 7));
		
		byte[] payload = new byte[1 + getSn().length];
		payload[0] = CMDByte;
		System.arraycopy(getSn(), 0, payload, 1, getSn().length);
		return payload;
	}
	
	private void checkSn() throws CommandException {
		ProtocolCodec.checkLength(new ParamValue<byte[], Integer>("sn", getSn(), 7));
	}
	
	public byte[] getSn() {
		return sn;
	}
	
	public String getSnString() {
		return ByteUtils.bytesToHex(sn);
	}

	public void setSn(byte[] sn) {
		this.sn = sn;
	}

	/**
	 * The hex string is converted by ByteUtils.hexToBytes, so its length sets the sn length that
	 * encodeBody later checks.
	 */
	public void setSnString(String sn) {
		this.sn = ByteUtils.hexToBytes(sn);
	}
	
	@Override
	public String toString() {
		return "sn:" + getSnString();
	}

}
