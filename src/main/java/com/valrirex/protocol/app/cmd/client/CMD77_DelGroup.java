/*
 * Carries a request to delete a group, identified by its id, as command byte 0x77. toBytes
 * serializes this object with the Gson from ProtocolCodec.getExposeGson and packs the JSON behind
 * the command byte. fromBytes parses the text after that byte as CMD76_ServerAddGroupSucc rather
 * than as this class. It copies only that object's groupId, so groupId is filled only as far as
 * that type reads it from the same JSON.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.cmd.server.CMD76_ServerAddGroupSucc;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 * 终端删除组请求 <br>
 * 一、类型与标号 <br>
 * 属于终端的控制请求 <br>
 * 0x77
 *  
 */
public class CMD77_DelGroup extends ClientCommand{

	/** 指令的标号值 */
	public final static byte Command=0x77;

	@Expose
	private String groupId;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public CMD77_DelGroup(){
		CMDByte=Command;
	}

	public CMD77_DelGroup(String group_id){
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
		CMDByte=packet[0];
		String jsonString=new String(packet,1,packet.length-1);
		if(Log2.isLoggable(Log2.LEVEL_DEBUG))Log2.log(this.getClass().getName()+"Read JSON string is :\n"+jsonString,Log2.LEVEL_DEBUG);
		// Only groupId is taken from the parsed object; anything else the text carries is dropped.
		CMD76_ServerAddGroupSucc cmd=ProtocolCodec.getExposeGson().fromJson(jsonString,CMD76_ServerAddGroupSucc.class);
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
