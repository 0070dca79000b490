package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;

/**
 * 终端获取的所有组及成员信息请求 <br>
 * 一、类型与标号 <br>
 * 属于终端的控制请求 <br>
 * 0x7B
 *  
 */
public class CMD7B_GetAllGroupInfo extends ClientCommand{

	/** 指令的标号值 */
	public final static byte Command=0x7B;

	public CMD7B_GetAllGroupInfo(){
		CMDByte=Command;
	}

	/**
	 * 从bean对象生成数据包字节数组
	 */
	@Override
	public final byte[] toBytes(){
		// This request has no body; the whole packet is the single command byte.
		return new byte[]{CMDByte};
	}

	/**
	 * 从字节数组读入到 bean 对象中
	 */
	@Override
	public final ClientCommand fromBytes(byte[] packet){
		if(packet==null){
			return null;
		}
		// Any bytes after the first are ignored.
		CMDByte=packet[0];
		return this;
	}

	/**
	 * for command content display
	 */
	@Override
	public String toString(){
		// Always returns an empty string, since there are no fields to show.
		StringBuilder sb=new StringBuilder();
		return sb.toString();
	}

}
