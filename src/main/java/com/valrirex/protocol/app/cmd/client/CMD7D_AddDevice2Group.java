/*
 * Carries a request to put one device into a group as command byte 0x7D. Its fields are not
 * serialized directly. toBytes first passes the device info to ProtocolCodec.encodeControlDevice,
 * then serializes a CMD7D_Object wrapper of group id and device info with ProtocolCodec.getGson
 * and packs it behind the command byte. fromBytes parses the text after that byte back into
 * CMD7D_Object and takes groupId and deviceInfo from its fields.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.other.CMD7D_Object;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.device.RawDevice;
import com.valrirex.protocol.logging.Log2;

import java.io.IOException;

/**
 * 终端添加设备到组请求 <br>
 * 一、类型与标号 <br>
 * 属于终端的控制请求 <br>
 * 0x7D
 *  
 */
public class CMD7D_AddDevice2Group extends ClientCommand{

	/** 指令的标号值 */
	public final static byte Command=0x7D;

	private ControlDeviceInfo deviceInfo;
	private String groupId;

	public ControlDeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(ControlDeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public CMD7D_AddDevice2Group(){
		CMDByte=Command;
	}

	/**
	 * For callers that know only the device id, this builds a RawDevice holding just that id. It
	 * wraps the device in a ControlDeviceInfo whose second argument is null.
	 */
	public CMD7D_AddDevice2Group(String group_id,String deviceId){
		CMDByte=Command;
		setGroupId(group_id);
		RawDevice device=new RawDevice();
		device.setId(deviceId);
		ControlDeviceInfo dev=new ControlDeviceInfo(device,null);
		setDeviceInfo(dev);
	}

	public CMD7D_AddDevice2Group(String group_id,ControlDeviceInfo deviceInfo){
		CMDByte=Command;
		setGroupId(group_id);
		setDeviceInfo(deviceInfo);
	}

	/**
	 * 从bean对象生成数据包字节数组
	 */
	@Override
	public final byte[] toBytes() throws IOException{
		Gson gson=ProtocolCodec.getGson();
		// This call runs before the wrapper is built, so its effect on the device info is already
		// in place when Gson reads it.
		ProtocolCodec.encodeControlDevice(getDeviceInfo());
		String jsonString=gson.toJson(new CMD7D_Object(getGroupId(),getDeviceInfo()));
		if(Log2.isLoggable(Log2.LEVEL_DEBUG))Log2.log(this.getClass().getName()+"Generate JSON string is :\n"+jsonString,Log2.LEVEL_DEBUG);
		return ByteUtils.packTypeAndString(CMDByte, jsonString);
	}

	/**
	 * 从字节数组读入到 bean 对象中
	 */
	@Override
	public final ClientCommand fromBytes(byte[] packet){
		if(packet==null){
			return null;
		}
		CMDByte=packet[0];
		String jsonString=new String(packet,1,packet.length-1);
		if(Log2.isLoggable(Log2.LEVEL_DEBUG))Log2.log(this.getClass().getName()+"Read JSON string is :\n"+jsonString,Log2.LEVEL_DEBUG);
		CMD7D_Object data=ProtocolCodec.getGson().fromJson(jsonString,CMD7D_Object.class);
		setGroupId(data.groupId);
		// Both values are read from public fields of the parsed wrapper, not through getters.
		setDeviceInfo(data.deviceInfo);
		return this;
	}

	/**
	 * for command content display
	 */
	@Override
	public String toString(){
		StringBuilder sb=new StringBuilder();
		sb.append("groupId:").append(getGroupId()).append(", ");
		sb.append("deviceInfo:").append(getDeviceInfo());
		return sb.toString();
	}

}
