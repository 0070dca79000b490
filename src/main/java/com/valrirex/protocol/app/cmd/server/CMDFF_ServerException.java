/*
 * Reports a server-side error as command 0xFF, holding a command code, an error code and an info
 * text. Unlike the other commands, its fields carry no @Expose. toBytes wraps the three values in
 * a ProtocolException and serializes that with the codec's plain Gson behind the command byte.
 * fromBytes does the reverse: it parses the JSON after the first byte into a ProtocolException and
 * copies its three values here.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.ProtocolException;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 * Server返回异常
 * <p>简述：处理服务器抛出异常的命令类
 */
public class CMDFF_ServerException extends ServerCommand {

	public static final byte Command = (byte) 0xFF;
	
	/**
	 * CMDCode is separate from the inherited CMDByte; CMDByte stays the frame tag 0xFF while
	 * CMDCode is only carried inside the JSON.
	 */
	private int CMDCode;
	private int code;
	private String info;
	
	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getCMDCode() {
		return CMDCode;
	}

	public void setCMDCode(int cMDCode) {
		CMDCode = cMDCode;
	}

	public CMDFF_ServerException() {
		CMDByte = Command;
	}
	
	public CMDFF_ServerException(int CMDCode, int code, String info) {
		CMDByte = Command;
		setCMDCode(CMDCode);
		setCode(code);
		setInfo(info);
	}

	@Override
	public final byte[] toBytes() {
		// The JSON describes a new ProtocolException built from the three fields, not this object,
		// so the field names on the wire follow that class.
		final String jsonString = ProtocolCodec.getGson().toJson(new ProtocolException(getCMDCode(), getCode(), getInfo()));
		if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
			Log2.log(getClass().getName() +"Generate JSON string is :\n"+ jsonString, Log2.LEVEL_DEBUG);
		}
		return ByteUtils.packTypeAndString(CMDByte, jsonString);
	}

	@Override
	public final ServerCommand fromBytes(byte[] bytes) {
		if (bytes == null) return null;
		
		// The first byte is stored without checking that it is 0xFF; an empty array throws an
		// index exception here.
		CMDByte = bytes[0];
		String jsonString = new String(bytes, 1, bytes.length - 1);
		if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
			Log2.log(getClass().getName() +"Read JSON string is :\n"+ jsonString, Log2.LEVEL_DEBUG);
		}
		// The same ProtocolException shape used in toBytes is parsed back, keeping the two
		// directions symmetric.
		ProtocolException exception = ProtocolCodec.getGson().fromJson(jsonString, ProtocolException.class);
		setCMDCode(exception.getCMDCode());
		setCode(exception.getCode());
		setInfo(exception.getInfo());
		
		return this;
	}

	@Override
	public String toString() {
		return new StringBuilder().append("CMDCode:").append(getCMDCode())
										  .append(", code:").append(getCode())
										  .append(", info:").append(getInfo()).toString();
	}

}
