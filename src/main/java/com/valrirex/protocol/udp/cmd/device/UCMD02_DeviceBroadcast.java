/*
 * Carries a 4-byte host and a 2-byte port announced by a device, and maps them to a fixed 7-byte
 * body: the command byte, then the host, then the port. encodeBody runs the length checks before
 * writing, so the offsets it uses are fixed. parseBody slices the same positions. The String and
 * int accessors convert through ByteUtils, while the byte fields hold the actual values.
 */
package com.valrirex.protocol.udp.cmd.device;

import com.valrirex.protocol.common.ParamValue;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;
import com.valrirex.protocol.udp.cmd.UDeviceCommand;

import java.io.IOException;

public class UCMD02_DeviceBroadcast extends UDeviceCommand {
	
	public static final byte Command = 0x02;
	
	private byte[] host; //4 bytes
	private byte[] port; //2 bytes
	
	public UCMD02_DeviceBroadcast(){
		CMDByte = Command;
	}
	
	public UCMD02_DeviceBroadcast(byte[] host, byte[] port){
		CMDByte = Command;
		setHost(host);
		setPort(port);
	}
	
	public UCMD02_DeviceBroadcast(String host, int port){
		CMDByte = Command;
		setHostString(host);
		setPortInt(port);
	}
	
	public byte[] getHost() {
		return host;
	}
	
	/**
	 * Renders the raw host bytes with ByteUtils.bytesToHexOrNull instead of decoding them as text.
	 * setHostString parses its input with ByteUtils.hexStringToBytes.
	 */
	public String getHostString(){
		return ByteUtils.bytesToHexOrNull(host);
	}
	
	public void setHost(byte[] host) {
		this.host = host;
	}
	
	public void setHostString(String str){
		this.host = ByteUtils.hexStringToBytes(str);
	}
	
	public byte[] getPort() {
		return port;
	}
	
	public int getPortInt(){
		return ByteUtils.bytesToInt(port);
	}

	public void setPort(byte[] port) {
		this.port = port;
	}
	
	public void setPortInt(int port){
		this.port = ByteUtils.intToBytes(port, 2);
	}

	@Override
	public final byte[] encodeBody() throws IOException, CommandException {
		byte[] host = getHost();
		byte[] port = getPort();

		// The length checks run first, so data is sized only from a host and port already checked
		// against 4 and 2.
		checkAddressLengths(host, port);

		byte[] data = new byte[1 + getHost().length + getPort().length];

		data[0] = CMDByte;

		System.arraycopy(getHost(), 0, data, 1, getHost().length);
		// The port starts right after the host. Once the host has passed its check, that is offset
		// 1 + 4 = 5.
		System.arraycopy(getPort(), 0, data, 1 + getHost().length, getPort().length);

		return data;
	}

	/**
	 * At least 7 bytes are required. The host is always bytes 1 to 4 and the port bytes 5 and 6,
	 * and anything after them is ignored. The first byte replaces CMDByte unchecked.
	 */
	@Override
	public final UDeviceCommand parseBody(byte[] body) throws CommandException {
		if (body == null || body.length < (1 + 4 + 2)) {
			throw new CommandException(-4, ErrorCode.getErrMsg(-4));
		}
		
		int offset = 0;

		CMDByte = body[offset];
		offset += 1;

		setHost(ByteUtils.subBytes(body, offset, 4));
		offset += getHost().length;

		setPort(ByteUtils.subBytes(body, offset, 2));

		return this;
	}

	// Checks that the ip is 4 bytes and the port 2 bytes long
	private static void checkAddressLengths(byte[] host, byte[] port) throws CommandException {
		ProtocolCodec.checkLength(new ParamValue<byte[], Integer>("ip", host, 4));
		ProtocolCodec.checkLength(new ParamValue<byte[], Integer>("port", port, 2));
	}

	@Override
	public String toString() {
		return "host:" + getHostString() + " port:" + getPortInt();
	}
}
