/*
 * Carries a query for the devices of one group, given its id, as command byte 0x83. Java's signed
 * byte holds that value as -0x7D, since -125 & 0xFF gives 131, which is 0x83. toBytes serializes
 * this object with the Gson from ProtocolCodec.getExposeGson and packs the JSON behind the command
 * byte. fromBytes parses the text after that byte into a temporary instance and copies groupId
 * into this one.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 * 查询组内设备请求 <br>
 * 一、类型与标号 <br>
 * 属于终端的控制请求 <br>
 * 0x83
 *  
 */
public class CMD83_QueryGroupDevices extends ClientCommand{

	/** 指令的标号值 */
	public final static byte Command=-0x7D;

	@Expose
	private String groupId;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public CMD83_QueryGroupDevices(){
		CMDByte=Command;
	}

	public CMD83_QueryGroupDevices(String group_id){
		CMDByte=Command;
		setGroupId(group_id);
	}

	/**
	 * 从bean对象生成数据包字节数组
	 */
	@Override
	public final byte[] toBytes(){
		String masterString=ProtocolCodec.getExposeGson().toJson(this);
		if(Log2.isLoggable(Log2.LEVEL_DEBUG))Log2.log(this.getClass().getName()+"Generate JSON string is :\n"+masterString,Log2.LEVEL_DEBUG);
		return ByteUtils.packTypeAndString(CMDByte, masterString);
	}

	/**
	 * 从字节数组读入到 bean 对象中
	 */
	@Override
	public final ClientCommand fromBytes(byte[] packet){
		if(packet==null){
			return null;
		}
		// Any first byte is accepted here, so a packet carrying another command byte still decodes
		// into this class.
		CMDByte=packet[0];
		String jsonString=new String(packet,1,packet.length-1);
		if(Log2.isLoggable(Log2.LEVEL_DEBUG))Log2.log(this.getClass().getName()+"Read JSON string is :\n"+jsonString,Log2.LEVEL_DEBUG);
		CMD83_QueryGroupDevices cmd=ProtocolCodec.getExposeGson().fromJson(jsonString,CMD83_QueryGroupDevices.class);
		setGroupId(cmd.getGroupId());
		return this;
	}

	/**
	 * for command content display
	 */
	@Override
	public String toString(){
		StringBuilder sb=new StringBuilder();
		sb.append("groupId:").append(getGroupId());
		return sb.toString();
	}

}
