/*
 * Deprecated command that configures a device with a host and port, laid out as cmd(1) + host
 * length(1) + host(n) + port(2) with command byte 15. The host is kept as raw bytes. parseBody
 * reads the length prefix, bounds it, then takes host and port. encodeBody writes the same layout
 * after null and port-length checks.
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
 * 服务器--设备，配置设备
 */
@Deprecated
public class DCMD0F_ServerConfigDevice extends DServerCommand {
	public static final byte Command = 15;
	
	/**
	 * 主机地址
	 */
	public byte[] host;
	
	/**
	 * 主机端口
	 */
	public byte[] port;

	public DCMD0F_ServerConfigDevice() {
		super();
		CMDByte = Command;
	}
	
	public DCMD0F_ServerConfigDevice(byte[] host, byte[] port) {
		super();
		CMDByte = Command;
		this.host = host;
		this.port = port;
	}
	
	public DCMD0F_ServerConfigDevice(String host, int port) {
		super();
		CMDByte = Command;
		// String.getBytes() encodes with the platform default charset.
		this.host = host.getBytes();
		this.port = ByteUtils.intToBytes(port, 2);
	}

	@Override
	final public DServerCommand parseBody(byte[] data) throws CommandException {
		// cmd(1) + host length(1) + port(2)
		if(data == null || data.length < (1 + 1 + 2)){
			throw new CommandException(-4, ErrorCode.getErrMsg(-4));
		}		
		
		CMDByte = data[0];
		// Masking reads the host length as 0 to 255.
		int hostLength = data[1] & 0xFF;
		// The host may use only what remains after the command, length and port bytes; a 10-byte
		// body allows up to 6 host bytes, with the port then at indexes 8 and 9.
		if(hostLength > (data.length - (1 + 1 + 2))){
			throw new CommandException(-4, ErrorCode.getErrMsg(-4));
		}
		
		// The host starts at index 2, right after the length prefix.
		host = ByteUtils.subBytes(data, 1 + 1, hostLength);
		int dataIndex = 1 + 1 + host.length;
		port = ByteUtils.subBytes(data, dataIndex, 2);
		
		return this;
	}

	@Override
	final public byte[] encodeBody() throws IOException, CommandException {
		if(host == null || port == null){
			throw new CommandException(-3, ErrorCode.getErrMsg(-3));
		}
		
		ProtocolCodec.checkLength(new ParamValue<byte[], Integer>("port", port, 2));
		
		byte[] payload = new byte[1 + 1 + host.length + 
		                          port.length];
		
		payload[0] = CMDByte;
		// The prefix is the host length narrowed to one byte.
		payload[1] = (byte)host.length;
		System.arraycopy(host, 0, payload, 1 + 1, host.length);
		int dataIndex = 1 + 1 + host.length;
		System.arraycopy(port, 0, payload, dataIndex, port.length);
		
		return payload;
	}
	
	private void checkHostAndPort() throws CommandException {
		if(host == null || port == null){
			throw new CommandException(-3, ErrorCode.getErrMsg(-3));
		}
		ProtocolCodec.checkLength(new ParamValue<byte[], Integer>("port", port, 2));
	}
	
	@Override
	public String toString() {
		return  "host:" + new String(host)  + 
				" port:" + ByteUtils.bytesToInt(port);
	}
}
