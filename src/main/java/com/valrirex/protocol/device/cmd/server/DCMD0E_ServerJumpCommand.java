/*
 * Server-to-device redirect notice carrying a target IP and port as cmd(1) + ip(4) + port(2), with
 * command byte 14. ip and port are private byte arrays, set raw or through ByteUtils string and
 * int converters. parseBody fills them from a received body and returns this, and encodeBody
 * checks the lengths and writes the 7-byte body in the same order.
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
 * 服务器--设备，跳转通知
 */
public class DCMD0E_ServerJumpCommand extends DServerCommand {
	public static final byte Command = 14;
	
	/**
	 * ip
	 */
	private byte[] ip;
	
	/**
	 * port
	 */
	private byte[] port;
	
	public DCMD0E_ServerJumpCommand() {
		super();
		CMDByte = Command;
	}
	
	public DCMD0E_ServerJumpCommand(byte[] ip, byte[] port) {
		super();
		CMDByte = Command;
		this.setIp(ip);
		this.setPort(port);
	}
	

	public DCMD0E_ServerJumpCommand(String ip, int port) {
		super();
		CMDByte = Command;
		this.setIp(ByteUtils.ipToBytes(ip));
		this.setPort(ByteUtils.intToBytes(port, 2));
	}


	@Override
	final public DServerCommand parseBody(byte[] data) throws CommandException {
		// cmd(1) + ip(4) + port(2)
		if(data == null || data.length < (1 + 4 + 2)){
			throw new CommandException(-4, ErrorCode.getErrMsg(-4));
		}		
		
		CMDByte = data[0];
		setIp(ByteUtils.subBytes(data, 1, 4));
		// The port is read from index 1 + 4 = 5, right after the address bytes, and anything after
		// index 6 is ignored.
		setPort(ByteUtils.subBytes(data, 1 + getIp().length, 2));
		
		return this;
	}

	@Override
	final public byte[] encodeBody() throws IOException, CommandException {
		// Both fields go through checkLength with their fixed widths before they size the payload.
		ProtocolCodec.checkLength(new ParamValue<byte[], Integer>("ip", getIp(), 4));
		ProtocolCodec.checkLength(new ParamValue<byte[], Integer>("port", getPort(), 2));
		
		// 1 + 4 + 2 = 7 bytes once the checks above have run.
		byte[] payload = new byte[1 + getIp().length + 
		                          getPort().length];
		
		payload[0] = CMDByte;
		System.arraycopy(getIp(), 0, payload, 1, getIp().length);
		int dataIndex = 1 + getIp().length;
		System.arraycopy(getPort(), 0, payload, dataIndex, getPort().length);
		
		return payload;
	}
	
	private void checkIpAndPort() throws CommandException {
		ProtocolCodec.checkLength(new ParamValue<byte[], Integer>("ip", getIp(), 4));
		ProtocolCodec.checkLength(new ParamValue<byte[], Integer>("port", getPort(), 2));
	}

	public byte[] getIp() {
		return ip;
	}

	public String getIpString() {
		// Formats the stored bytes with ByteUtils.bytesToIp, pairing with setIpString.
		return ByteUtils.bytesToIp(ip);
	}

	public void setIp(byte[] ip) {
		this.ip = ip;
	}

	public void setIpString(String ip) {
		this.ip = ByteUtils.ipToBytes(ip);
	}


	public byte[] getPort() {
		return port;
	}

	public int getPortInt() {
		return ByteUtils.bytesToInt(port);
	}

	public void setPort(byte[] port) {
		this.port = port;
	}
	
	/**
	 * Converts to two bytes so the value matches the width encodeBody expects.
	 */
	public void setPortInt(int port) {
		this.port = ByteUtils.intToBytes(port, 2);
	}
	

	
	@Override
	public String toString() {
		return "ip:" + ByteUtils.bytesToIp(getIp())  + 
				" port:" + ByteUtils.bytesToInt(getPort());
	}
}
