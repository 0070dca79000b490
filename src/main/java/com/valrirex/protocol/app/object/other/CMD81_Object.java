/*
 * Holds a group id and a list of device infos; the list reference is kept, so later edits to the
 * caller's list show here.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseObject;
import com.valrirex.protocol.app.object.ControlDeviceInfo;

import java.util.List;

/**
 * 修改组内设备（CMD81、CMD82）
 */
public class CMD81_Object extends BaseObject{
	private static final long serialVersionUID = 1L;
	
	public String groupId;
	public List<ControlDeviceInfo> deviceList;
	
	public CMD81_Object(String groupId,List<ControlDeviceInfo> deviceList){
		this.groupId=groupId;
		this.deviceList=deviceList;
	}
}
