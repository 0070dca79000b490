/*
 * Encodes and parses the server's reply to a device's connect request as cmd(1) + key(4) +
 * optional serverNo(2). parseBody overwrites the command byte and fields from the received body
 * and returns this. encodeBody checks the lengths and writes the same layout, leaving serverNo out
 * when it is null. serverNo can be handled as raw bytes or as an int converted to two bytes.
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
 * 服务器--设备，响应设备建立与服务器的连接命令
 *
 */
public class DCMD00_ServerStartConnect extends DServerCommand {
	/**
	 * Command byte value that every constructor places in CMDByte.
	 */
	public static final byte Command = 0;

	/**
	 * 连接key, 4个字节
	 */
	private byte[] key;
	
	/**
	 * 服务器编号, 2个字节, 可选
	 */
	private byte[] serverNo;
	
	public DCMD00_ServerStartConnect() {
		super();
		CMDByte = Command;
	}
	
	public DCMD00_ServerStartConnect(byte[] key, byte[] serverNo) {
		super();
		CMDByte = Command;
		this.setKey(key);
		this.setServerNo(serverNo);
	}

	public byte[] getKey() {
		return key;
	}

	public void setKey(byte[] key) {
		this.key = key;
	}

	public byte[] getServerNo() {
		return serverNo;
	}

	public void setServerNo(byte[] serverNo) {
		this.serverNo = serverNo;
	}
	
	public int getServerNoInt() {
		return ByteUtils.bytesToInt(serverNo);
	}
	
	/**
	 * ByteUtils.intToBytes is asked for exactly two bytes, the serverNo width in the body.
	 */
	public void setServerNoInt(int serverNo) {
		this.serverNo = ByteUtils.intToBytes(serverNo, 2);
	}

	@Override
	final public DServerCommand parseBody(byte[] data) throws CommandException {
		// cmd(1) + key(4)
		if(data == null || data.length < (1 + 4)){
			throw new CommandException(-4, ErrorCode.getErrMsg(-4));
		}		
		
		// CMDByte is taken from the data rather than from the constant, so whatever first byte
		// arrives is kept.
		CMDByte = data[0];
		setKey(ByteUtils.subBytes(data, 1, 4));
		int dataIndex = 1 + getKey().length;
		int remain = data.length - dataIndex;
		// serverNo is optional: with fewer than 2 bytes after the key it keeps its previous value
		// (null on a new instance), and with more only the first 2 are read; an 8-byte body gives
		// remain 3 and reads indexes 5 and 6.
		if(remain >= 2){
			setServerNo(ByteUtils.subBytes(data, dataIndex, 2));
		}
		return this;
	}

	@Override
	final public byte[] encodeBody() throws IOException, CommandException {
		ProtocolCodec.checkLength(new ParamValue<byte[], Integer>("key", getKey(), 4));
		if(getServerNo() != null){
			ProtocolCodec.checkLength(new ParamValue<byte[], Integer>("serverNo", getServerNo(), 2));
		}

		// A null serverNo yields a 5-byte body and a set one yields 7 bytes.
		int serverNoLength = (getServerNo() == null) ? 0 : getServerNo().length;
		byte[] payload = new byte[1 + getKey().length + serverNoLength];
		
		payload[0] = CMDByte;
		System.arraycopy(getKey(), 0, payload, 1, getKey().length);
		int dataIndex = 1 + getKey().length;

		if(getServerNo() != null){
			System.arraycopy(getServerNo(), 0, payload, dataIndex, getServerNo().length);
		}
		return payload;
	}
	
	private void checkParams() throws CommandException {
		ProtocolCodec.checkLength(new ParamValue<byte[], Integer>("key", getKey(), 4));
		if(getServerNo() != null){
			ProtocolCodec.checkLength(new ParamValue<byte[], Integer>("serverNo", getServerNo(), 2));
		}
	}

	@Override
	public String toString() {
		return "key:" + ByteUtils.bytesToHex(getKey()) + "(hex)" + 
				" serverNo:" + getServerNoInt();
	}
}
