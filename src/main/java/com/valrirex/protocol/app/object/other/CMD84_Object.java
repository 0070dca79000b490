/*
 * Carries a command byte, a group ID and a list of raw devices; both objects are stored as passed,
 * with no copy or null check.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.common.device.RawDevice;

import java.util.List;

public class CMD84_Object extends CommandObject{
	private static final long serialVersionUID = -7459038153132119621L;
	
	/**
	 * 组ID
	 */
	public String groupId;
	
	/**
	 * 设备列表
	 */
	public List<RawDevice> deviceList;
	
	public CMD84_Object(byte CMDByte,String groupId,List<RawDevice> deviceList){
		this.CMDByte=CMDByte&0XFF;
		this.groupId=groupId;
		this.deviceList=deviceList;
	}
}
