/*
 * Carries a group id with a list of device infos as command byte 0x81. Java bytes are signed, so
 * that value is written as -0x7F: -127 & 0xFF gives 129, which is 0x81. toBytes passes each list
 * element through ProtocolCodec.encodeControlDevice, then serializes a CMD81_Object wrapper with
 * ProtocolCodec.getGson and packs it behind the command byte. fromBytes parses the text after that
 * byte into CMD81_Object and takes both values from its fields.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.other.CMD81_Object;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

import java.io.IOException;
import java.util.List;

/**
 * 终端修改组成员请求 <br>
 * 一、类型与标号 <br>
 * 属于终端的控制请求 <br>
 * 0x81
 *  
 */
public class CMD81_ModifyGroupDevices extends ClientCommand{

	/** 指令的标号值 */
	public final static byte Command=-0x7F;

	private List<ControlDeviceInfo> deviceList;
	private String groupId;

	public List<ControlDeviceInfo> getDeviceList() {
		return deviceList;
	}

	public void setDeviceList(List<ControlDeviceInfo> deviceList) {
		this.deviceList = deviceList;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public CMD81_ModifyGroupDevices(){
		CMDByte=Command;
	}

	public CMD81_ModifyGroupDevices(String group_id,List<ControlDeviceInfo> deviceList){
		CMDByte=Command;
		setGroupId(group_id);
		setDeviceList(deviceList);
	}

	/**
	 * 从bean对象生成数据包字节数组
	 */
	@Override
	public final byte[] toBytes() throws IOException{
		Gson gson=ProtocolCodec.getGson();
		// A null list skips encoding and reaches the wrapper as null. An empty list runs the loop
		// zero times.
		if(getDeviceList()!=null) {
			for(ControlDeviceInfo devinfo:getDeviceList()) {
				// Elements are encoded in list order, all before the wrapper is serialized.
				ProtocolCodec.encodeControlDevice(devinfo);
			}
		}
		// This line reads the fields directly, while the loop above goes through getDeviceList.
		String jsonString=gson.toJson(new CMD81_Object(groupId,deviceList));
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
		CMD81_Object data=ProtocolCodec.getGson().fromJson(jsonString,CMD81_Object.class);
		setGroupId(data.groupId);
		setDeviceList(data.deviceList);
		return this;
	}

	/**
	 * for command content display
	 */
	@Override
	public String toString(){
		StringBuilder sb=new StringBuilder();
		sb.append("groupId:").append(getGroupId()).append(", ");
		sb.append("deviceList:").append(getDeviceList());
		return sb.toString();
	}

}
