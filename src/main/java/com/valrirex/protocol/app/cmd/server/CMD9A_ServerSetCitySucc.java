/*
 * Carries a device MAC and a city name as server command 0x9A, converting between the object and a
 * frame of one command byte followed by JSON text. toBytes turns the @Expose fields into JSON with
 * the codec's expose-aware Gson and puts the command byte in front; fromBytes strips that byte,
 * parses the rest and copies the values into this instance.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 * 修改城市信息成功
 * <p>简述：服务器返回修改城市信息成功的命令类
 */
public class CMD9A_ServerSetCitySucc extends ServerCommand {
	
	public static final byte Command = (byte) 0x9A;
	@Expose private String mac;
	@Expose private String city;
	
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
	
	public CMD9A_ServerSetCitySucc() {
		CMDByte = Command;
	}
	
	public CMD9A_ServerSetCitySucc(String mac, String city) {
		CMDByte = Command;
		setMac(mac);
		setCity(city);
	}
	
	@Override
	public final byte[] toBytes() {
		final String jsonString = ProtocolCodec.getExposeGson().toJson(this);
		if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
			Log2.log(getClass().getName() +"Generate JSON string is :\n"+ jsonString, Log2.LEVEL_DEBUG);
		}
		return ByteUtils.packTypeAndString(CMDByte, jsonString);
	}

	@Override
	public final ServerCommand fromBytes(byte[] bytes) {
		if (bytes == null) return null;
		
		// The first byte is taken as the command byte without comparing it to Command; an empty
		// array throws an index exception here.
		CMDByte = bytes[0];
		// Everything after the command byte is decoded with the platform default charset as the
		// JSON body.
		String jsonString = new String(bytes, 1, bytes.length - 1);
		
		if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
			Log2.log(getClass().getName() +"Read JSON string is :\n"+ jsonString, Log2.LEVEL_DEBUG);
		}
		
		// Parsing into a temporary instance and then copying its fields lets the caller keep this
		// same object.
		CMD9A_ServerSetCitySucc cmd = ProtocolCodec.getExposeGson().fromJson(jsonString, CMD9A_ServerSetCitySucc.class);
		setMac(cmd.getMac());
		setCity(cmd.getCity());
		
		return this;
	}

	@Override
	public String toString() {
		return "mac:"+ getMac() + ", city:" + getCity();
	}
	
}
