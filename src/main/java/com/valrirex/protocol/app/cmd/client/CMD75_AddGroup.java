/*
 * Carries a request to create a group, identified only by its name, as command byte 0x75. toBytes
 * serializes this object with the Gson from ProtocolCodec.getExposeGson and packs the JSON behind
 * the command byte. fromBytes takes the first byte as the command byte, parses the remainder into
 * a temporary instance and copies groupName into this one.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 * 终端添加组请求 <br>
 * 一、类型与标号 <br>
 * 属于终端的控制请求 <br>
 * 0x75
 *  
 */
public class CMD75_AddGroup extends ClientCommand{

	/** 指令的标号值 */
	public final static byte Command=0x75;

	@Expose
	private String groupName;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public CMD75_AddGroup(){
		CMDByte=Command;
	}

	public CMD75_AddGroup(String group_name){
		CMDByte=Command;
		setGroupName(group_name);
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
		// The byte is stored as found, without being compared against Command.
		CMDByte=packet[0];
		// If the array holds only the type byte, this string is empty. Gson returns null for empty
		// text, so the getter call that follows throws NullPointerException.
		String jsonString=new String(packet,1,packet.length-1);
		if(Log2.isLoggable(Log2.LEVEL_DEBUG))Log2.log(this.getClass().getName()+"Read JSON string is :\n"+jsonString,Log2.LEVEL_DEBUG);
		CMD75_AddGroup cmd=ProtocolCodec.getExposeGson().fromJson(jsonString,CMD75_AddGroup.class);
		setGroupName(cmd.getGroupName());
		return this;
	}

	/**
	 * for command content display
	 */
	@Override
	public String toString(){
		StringBuilder sb=new StringBuilder();
		sb.append("groupName:").append(getGroupName());
		return sb.toString();
	}

}
