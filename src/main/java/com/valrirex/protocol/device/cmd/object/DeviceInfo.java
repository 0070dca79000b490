/*
 * Holds one device record (serial number, online flag and state bytes) and converts it to and from
 * the layout sn(7) + online(1) + state length(1) + state(n). getBytes first validates the fields
 * through checkParam, then writes them in that order. fromBytes reads the same order back into
 * this instance and returns it, so one object can be filled from a buffer. calLength gives the
 * encoded size without encoding.
 */
package com.valrirex.protocol.device.cmd.object;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ParamValue;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

import java.io.IOException;

/**
 * 设备信息
 * 7(7)+1(1)+1(1)+len(n)
 */
public class DeviceInfo {
	/**
	 * 设备sn, 7个字节
	 */
	private byte[] sn;
	/**
	 * 设备在线状态, 1：在线， 0：离线， 1字节
	 */
	private byte online;
	/**
	 * 设备状态值, 1个字节的长度+数据, nB
	 */
	private byte[] state;
	
	public DeviceInfo() {
	}
	
	public DeviceInfo(String sn,boolean online,byte[] s) throws CommandException{
		setSnString(sn);
		// true is stored as 1 and false as 0, matching the byte form of the online flag.
		setOnline((byte)(online?1:0));
		setState(s);
	}

	public DeviceInfo(byte[] sn, byte online,byte s[]) throws CommandException {
		setSn(sn);
		setOnline(online);
		setState(s);
	}
	
	/**
	 * Counts the sn bytes, one online byte, and the length byte plus state bytes only when state
	 * is set. For a 7-byte sn and a 3-byte state this gives 7 + 1 + 1 + 3 = 12, the size getBytes
	 * allocates.
	 */
	public int calLength(){
		int ret = 0;
		byte[] b = getSn();
		if(b!=null){
			ret += getSn().length;
		}
		ret += 1;
		b = getState();
		if(b!=null){
			ret += 1;
			ret += getState().length;
		}
		return ret;
	}
	
	/**
	 * @return sn+online+state length+state content
	 * @throws IOException
	 * @throws CommandException
	 */
	public byte[] getBytes() throws IOException,CommandException{
		checkParam();
			
		byte[] payload = new byte[getSn().length + 1 + 1 +getState().length];
		System.arraycopy(getSn(), 0, payload, 0, getSn().length);
		int currIndex = 0+getSn().length;
		payload[currIndex] = getOnline();
		currIndex += 1;
		// The length prefix is the state array length narrowed to one byte.
		payload[currIndex] = (byte)getState().length;
		currIndex += 1;
		System.arraycopy(getState(), 0, payload, currIndex, getState().length);
		return payload;
	}

	public DeviceInfo fromBytes(byte[] s) throws CommandException {
		// Nine bytes is the minimum: seven for sn, one online byte and one length byte, so an
		// empty state still parses.
		if(s.length < 7+2){
			throw new CommandException(-4, ErrorCode.getErrMsg(-4));
		}
		setSn(ByteUtils.subBytes(s, 0, 7));
		int currIndex = 0+getSn().length;
		setOnline(s[currIndex]);
		currIndex += 1;
		int len = 0xFF & s[currIndex];//unsigned length byte
		currIndex += 1;
		// The prefix is checked against the bytes left after it, and trailing extra bytes are
		// ignored; for a 12-byte input currIndex is 9, so len may be at most 3.
		if(len>(s.length-currIndex)){
			throw new CommandException(-4, ErrorCode.getErrMsg(-4));
		}
		setState(ByteUtils.subBytes(s, currIndex, len));
		return this;
	}
	
	
	private void checkParam() throws CommandException{
		// checkLength is given sn with expected length 7, while state only has to be non-null, so
		// an empty array encodes as a single 0 length byte.
		ProtocolCodec.checkLength(new ParamValue<byte[], Integer>("sn", getSn(), 7));
		if(getState() == null){
			throw new CommandException(-3, ErrorCode.getErrMsg(-3));
		}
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
	
	public byte getOnline() {
		return online;
	}

	public void setOnline(byte online) {
		this.online = online;
	}

	public byte[] getState() {
		return state;
	}

	public void setState(byte[] s) {
		this.state = s;
	}

	@Override
	public String toString() {
		return "sn:" +  getSnString() + " online:" + getOnline()
				+ " state:" + ByteUtils.bytesToHex(getState()) + "(hex)";
	}
}
