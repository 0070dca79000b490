/*
 * Carries a request to remove one device, given by its id, from a group as command byte 0x7F.
 * toBytes serializes this object with the Gson from ProtocolCodec.getExposeGson and packs the JSON
 * behind the command byte. fromBytes reads the byte at index 0 into CMDByte and parses the
 * remaining bytes into a temporary instance. It then copies groupId and devid across and returns
 * this.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 * 终端从组删除设备请求 <br>
 * 一、类型与标号 <br>
 * 属于终端的控制请求 <br>
 * 0x7F
 *  
 */
public class CMD7F_DelDeviceFromGroup extends ClientCommand{

	/** 指令的标号值 */
	public final static byte Command=0x7F;

	@Expose
	private String devid;
	@Expose
	private String groupId;

	public String getDevid() {
		return devid;
	}

	public void setDevid(String devid) {
		this.devid = devid;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public CMD7F_DelDeviceFromGroup(){
		CMDByte=Command;
	}

	/**
	 * The group comes first and the device second, the reverse of the field order. Swapping the
	 * arguments puts each id in the other field.
	 */
	public CMD7F_DelDeviceFromGroup(String group_id,String dev_id){
		CMDByte=Command;
		setGroupId(group_id);
		setDevid(dev_id);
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
		// Gson's fromJson returns a new instance, so its values are copied across; this lets
		// fromBytes fill and return this object.
		CMD7F_DelDeviceFromGroup cmd=ProtocolCodec.getExposeGson().fromJson(jsonString,CMD7F_DelDeviceFromGroup.class);
		setGroupId(cmd.getGroupId());
		setDevid(cmd.getDevid());
		return this;
	}

	/**
	 * for command content display
	 */
	@Override
	public String toString(){
		StringBuilder sb=new StringBuilder();
		sb.append("groupId:").append(getGroupId()).append(", ");
		sb.append("devid:").append(getDevid());
		return sb.toString();
	}

}
