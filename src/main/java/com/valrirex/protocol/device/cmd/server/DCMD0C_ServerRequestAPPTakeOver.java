/*
 * Deprecated command telling a device that an app may connect, sent as cmd(1) + ip(4) + port(2)
 * with command byte 12. The address and port are public byte fields, set directly, from raw
 * arrays, or from an IP string and an int port. parseBody fills them from a received body and
 * returns this, and encodeBody checks their lengths and writes them back in the same order.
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
 * 服务器--设备，通知WiFi设备APP可以建立连接
 */
@Deprecated
public class DCMD0C_ServerRequestAPPTakeOver extends DServerCommand {
	public static final byte Command = 12;
		
	/**
	 * APP的IP, 4个字节
	 */
	public byte[] APPIp;
	
	/**
	 * APPPort, 2个字节
	 */
	public byte[] APPPort;

	public DCMD0C_ServerRequestAPPTakeOver() {
		super();
		CMDByte = Command;
	}
	
	public DCMD0C_ServerRequestAPPTakeOver(byte[] APPIp, byte[] APPPort) {
		super();
		CMDByte = Command;
		this.APPIp = APPIp;
		this.APPPort = APPPort;
	}
	
	public DCMD0C_ServerRequestAPPTakeOver(String appIp, int appPort) {
		super();
		CMDByte = Command;
		this.APPIp = ByteUtils.ipToBytes(appIp);
		// The port int is converted into exactly two bytes to fit the port field.
		this.APPPort = ByteUtils.intToBytes(appPort, 2);
	}

	@Override
	final public DServerCommand parseBody(byte[] data) throws CommandException {
		// cmd(1) + ip(4) + port(2)
		if(data == null || data.length < (1 + 4 + 2)){
			throw new CommandException(-4, ErrorCode.getErrMsg(-4));
		}		
		
		CMDByte = data[0];
		APPIp = ByteUtils.subBytes(data, 1, 4);
		int dataIndex = 1 + APPIp.length;
		// The port starts at index 5, after the command byte and the 4 address bytes; bytes past
		// index 6 are ignored.
		APPPort = ByteUtils.subBytes(data, dataIndex, 2);
		
		return this;
	}

	@Override
	final public byte[] encodeBody() throws IOException, CommandException {
		byte[] ip = APPIp;
		byte[] port = APPPort;

		// Both arrays are passed to checkLength (4 for ip, 2 for port) before the payload is sized
		// from them, giving 7 bytes.
		checkAddressLengths(ip, port);
		
		byte[] payload = new byte[1 + APPIp.length + 
		                          APPPort.length];
		
		payload[0] = CMDByte;
		System.arraycopy(APPIp, 0, payload, 1, APPIp.length);
		int dataIndex = 1 + APPIp.length;
		System.arraycopy(APPPort, 0, payload, dataIndex, APPPort.length);
		
		return payload;
	}
	
	/**
	 * Static, so the checks run on the references read at the start of encodeBody.
	 */
	private static void checkAddressLengths(byte[] ip, byte[] port) throws CommandException {
		ProtocolCodec.checkLength(new ParamValue<byte[], Integer>("ip", ip, 4));
		ProtocolCodec.checkLength(new ParamValue<byte[], Integer>("port", port, 2));
	}
	
	@Override
	public String toString() {
		return  "APPIp:" + ByteUtils.bytesToIp(APPIp)  + 
				" APPPort:" + ByteUtils.bytesToInt(APPPort);
	}
}
