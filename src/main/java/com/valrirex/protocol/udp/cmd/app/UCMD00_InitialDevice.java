/*
 * Carries the settings a device needs to join a network and reach a server: three variable-length
 * byte fields and a two-byte port, converted to and from one byte array. encodeBody writes the
 * command byte, then each of the first three fields as a one-byte length followed by its bytes,
 * and then the port bytes. parseBody reads the same layout back into the fields. The String and
 * int accessors convert through the platform default charset and ByteUtils, and encodeBody rejects
 * any null field through validate.
 */
package com.valrirex.protocol.udp.cmd.app;

import com.valrirex.protocol.common.ParamValue;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;
import com.valrirex.protocol.udp.cmd.UAPPCommand;

import java.io.IOException;

public class UCMD00_InitialDevice extends UAPPCommand {
	
	public static final byte Command = 0x00;

	private byte[] ssid;
	private byte[] pass;
	private byte[] host;
	private byte[] port; //2 bytes
	
	public UCMD00_InitialDevice(){
		CMDByte = Command;
	}
	
	public UCMD00_InitialDevice(byte[] ssid, byte[] pass, byte[] host, byte[] port){
		CMDByte = Command;
		setSsid(ssid);
		setPass(pass);
		setHost(host);
		setPort(port);
	}
	
	public UCMD00_InitialDevice(String ssid, String pass, String host, int port){
		CMDByte = Command;
		setSsidString(ssid);
		setPassString(pass);
		setHostString(host);
		setPortInt(port);
	}
	
	public byte[] getSsid() {
		return ssid;
	}
	
	public String getSsidString(){
		return new String(ssid);
	}
	
	public void setSsid(byte[] ssid) {
		this.ssid = ssid;
	}
	
	public void setSsidString(String str){
		this.ssid = str.getBytes();
	}

	public byte[] getPass() {
		return pass;
	}
	
	public String getPassString(){
		return new String(pass);
	}

	public void setPass(byte[] pass) {
		this.pass = pass;
	}
	
	public void setPassString(String str){
		this.pass = str.getBytes();
	}

	public byte[] getHost() {
		return host;
	}
	
	public String getHostString(){
		return new String(host);
	}

	public void setHost(byte[] host) {
		this.host = host;
	}
	
	public void setHostString(String str){
		this.host = str.getBytes();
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
	
	/**
	 * Stores the port as two bytes through ByteUtils.intToBytes, which is the width validate later
	 * checks.
	 */
	public void setPortInt(int port){
		this.port = ByteUtils.intToBytes(port, 2);
	}
	
	/**
	 * Reads the layout cmd, len, ssid, len, pass, len, host, port(2). The minimum of 6 bytes is a
	 * body whose three fields are all empty. The first byte is taken as CMDByte without being
	 * compared to Command. Each length is read unsigned, so it ranges from 0 to 255.
	 */
	@Override
	public final UAPPCommand parseBody(byte[] body) throws CommandException {
		if (body == null || body.length < (1 + 1 + 1 + 1 + 0 + 2)) {
			throw new CommandException(-4,
					ErrorCode.getErrMsg(-4));
		}
		
		int index = 0;
		
		CMDByte = body[index];
		index += 1;
		
		int ssidlen = body[index] & 0xff;
		index += 1;
		// Each field check keeps at least one byte after the field, so the next length byte read
		// stays inside the array. Here index is 2, so body.length - 2 - 1 is the same bound as the
		// later body.length - index - 1.
		if(ssidlen > (body.length - 2 - 1)){
			throw new CommandException(-4,
					ErrorCode.getErrMsg(-4));
		}
		setSsid(ByteUtils.subBytes(body, index, ssidlen));
		index += getSsid().length;
		
		int passlen = body[index] & 0xff;
		index += 1;
		if(passlen > (body.length - index - 1)){
			throw new CommandException(-4,
					ErrorCode.getErrMsg(-4));
		}
		setPass(ByteUtils.subBytes(body, index, passlen));
		index += getPass().length;
		
		int hostlen = body[index] & 0xff;
		index += 1;
		if(hostlen > (body.length - index - 1)){
			throw new CommandException(-4,
					ErrorCode.getErrMsg(-4));
		}
		setHost(ByteUtils.subBytes(body, index, hostlen));
		index += getHost().length;
		
		// The port needs two full bytes, so no byte is reserved after it. Bytes past the port are
		// ignored.
		int portlen = 2;
		if(portlen > (body.length - index)){
			throw new CommandException(-4,
					ErrorCode.getErrMsg(-4));
		}
		setPort(ByteUtils.subBytes(body, index, portlen));
		
		return this;
	}

	@Override
	public final byte[] encodeBody() throws IOException, CommandException {
		validate();
		
		// Example: an ssid of 2 bytes, a pass of 1, a host of 3 and a 2-byte port give
		// 1+1+2+1+1+1+3+2 = 12 bytes.
		byte[] data = new byte[1 + 1 + getSsid().length + 1 + getPass().length + 1 + getHost().length + getPort().length];
		
		int offset = 0;
		
		data[offset] = CMDByte;
		offset++;
		
		// The length is written as a single byte, which parseBody reads back unsigned.
		data[offset] = (byte) getSsid().length;
		offset++;
		System.arraycopy(getSsid(), 0, data, offset, getSsid().length);
		offset += getSsid().length;
		
		data[offset] = (byte) getPass().length;
		offset++;
		System.arraycopy(getPass(), 0, data, offset, getPass().length);
		offset += getPass().length;
		
		data[offset] = (byte) getHost().length;
		offset++;
		System.arraycopy(getHost(), 0, data, offset, getHost().length);
		offset += getHost().length;
		
		System.arraycopy(getPort(), 0, data, offset, getPort().length);
		
		return data;
	}
	
	/**
	 * Null fields fail with code -3 before any array is sized. The port is then checked against
	 * the length 2 that parseBody assumes.
	 */
	private void validate() throws CommandException {
		if (getSsid() == null || getPass() == null || getHost() == null || getPort() == null) {
			throw new CommandException(-3, ErrorCode.getErrMsg(-3));
		}

		ProtocolCodec.checkLength(new ParamValue<byte[], Integer>("port", getPort(), 2));
	}

	@Override
	public String toString() {
		return "ssid:" + getSsidString() + " pass:" + getPassString()
				+ " host:" + getHostString()+ " port:" + getPortInt();
	}

}
