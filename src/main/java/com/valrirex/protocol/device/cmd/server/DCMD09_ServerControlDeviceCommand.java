/*
 * Server-to-device control command for one device, laid out as cmd(1) + sn(7) + state length(1) +
 * state(n) with command byte 9. parseBody reads the sn, then the unsigned length prefix, checks
 * that the body holds that many state bytes and returns this. encodeBody checks only the sn length
 * and writes the prefix and state after it. The state bytes are carried as opaque data.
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
 * 服务器--设备，控制设备命令
 */
public class DCMD09_ServerControlDeviceCommand extends DServerCommand {
	public static final byte Command = 9;
	/**
	 * 设备序列号, 7个字节
	 */	
	private byte[] sn;
	
	/**
	 * 状态值, 编码为1个字节的长度+数据
	 */	
	private byte[] state;
	
	public DCMD09_ServerControlDeviceCommand() {
		
		super();
		CMDByte = Command;
	}

	public DCMD09_ServerControlDeviceCommand(byte[] sn, byte[] state) {
		super();
		CMDByte = Command;
		this.setSn(sn);
		this.setState(state);
	}
	
	public DCMD09_ServerControlDeviceCommand(String sn, byte[] state) {
		super();
		CMDByte = Command;
		this.setSnString(sn);
		this.setState(state);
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
	
	public void setSnString(String sn) {
		this.sn = ByteUtils.hexToBytes(sn);
	}

	public byte[] getState() {
		return state;
	}

	public void setState(byte[] tlv) {
		this.state = tlv;
	}

	@Override
	final public DServerCommand parseBody(byte[] data) throws CommandException {
		// Bodies shorter than 10 bytes are rejected before any index is read.
		if(data == null || data.length < 10){
			throw new CommandException(-4, ErrorCode.getErrMsg(-4));
		}		
		
		CMDByte = data[0];
		setSn(ByteUtils.subBytes(data, 1, 7));
		
		int valueOffset = 1 + getSn().length;
		// Index 8 holds the length prefix, and masking with 0xFF reads it as 0 to 255.
		int valueLength = 0xFF & data[valueOffset];
		// For a prefix of 3 the body must be at least 1 + 7 + 1 + 3 = 12 bytes; longer bodies are
		// accepted and the extra bytes are ignored.
		int expectTotalLength = 1 + getSn().length + 1 + valueLength;
		if(expectTotalLength > data.length){
			throw new CommandException(-4, ErrorCode.getErrMsg(-4));
		}
		setState(ByteUtils.subBytes(data, valueOffset + 1, valueLength));
		
		return this;
	}

	@Override
	final public byte[] encodeBody() throws IOException, CommandException {
		ProtocolCodec.checkLength(new ParamValue<byte[], Integer>("sn", getSn(), 7));
		
		byte[] payload = new byte[1 + getSn().length + 1 + getState().length];
		payload[0] = CMDByte;
		System.arraycopy(getSn(), 0, payload, 1, getSn().length);
		// tlvOffset is 8, where the length prefix goes, and the state bytes start at 9.
		int tlvOffset = 1 + getSn().length;
		payload[tlvOffset] = (byte)getState().length;
		System.arraycopy(getState(), 0, payload, tlvOffset + 1, getState().length);
		return payload;
	}
	
	private void checkSn() throws CommandException {
		ProtocolCodec.checkLength(new ParamValue<byte[], Integer>("sn", getSn(), 7));
	}


	@Override
	public String toString() {
		return  "sn:" + getSnString() + 
				" state:" + ByteUtils.bytesToHex(getState()) + "(hex)";
	}
}
