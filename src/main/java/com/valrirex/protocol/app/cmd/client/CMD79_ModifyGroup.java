/*
 * Carries a request to rename a group as command byte 0x79, giving the group's id and the new
 * name. toBytes serializes this object with the Gson from ProtocolCodec.getExposeGson and packs
 * the JSON behind the command byte. fromBytes parses the text after that byte as
 * CMD76_ServerAddGroupSucc, copies its groupId and groupName into this object and returns this.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.cmd.server.CMD76_ServerAddGroupSucc;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 * 终端修改组名请求 <br>
 * 一、类型与标号 <br>
 * 属于终端的控制请求 <br>
 * 0x79
 *  
 */
public class CMD79_ModifyGroup extends ClientCommand{

	/** 指令的标号值 */
	public final static byte Command=0x79;

	@Expose
	private String groupId;
	@Expose
	private String groupName;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public CMD79_ModifyGroup(){
		CMDByte=Command;
	}

	/**
	 * Id and name are set independently. Either may be null, and toString then prints "null" in
	 * its place.
	 */
	public CMD79_ModifyGroup(String group_id,String group_name){
		CMDByte=Command;
		setGroupId(group_id);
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
		CMDByte=packet[0];
		String jsonString=new String(packet,1,packet.length-1);
		if(Log2.isLoggable(Log2.LEVEL_DEBUG))Log2.log(this.getClass().getName()+"Read JSON string is :\n"+jsonString,Log2.LEVEL_DEBUG);
		// The parse target is CMD76_ServerAddGroupSucc, not this class, so both values reach this
		// object through that type's getters.
		CMD76_ServerAddGroupSucc cmd=ProtocolCodec.getExposeGson().fromJson(jsonString,CMD76_ServerAddGroupSucc.class);
		setGroupId(cmd.getGroupId());
		setGroupName(cmd.getGroupName());
		return this;
	}

	/**
	 * for command content display
	 */
	@Override
	public String toString(){
		StringBuilder sb=new StringBuilder();
		sb.append("groupId:").append(getGroupId()).append(", ");
		sb.append("groupName:").append(getGroupName());
		return sb.toString();
	}

}
