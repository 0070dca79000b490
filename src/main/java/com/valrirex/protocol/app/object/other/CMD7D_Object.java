/*
 * Pairs a group id with one device's control info; the constructor stores both references as
 * passed, without copying or null checks.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseObject;
import com.valrirex.protocol.app.object.ControlDeviceInfo;

/**
 * 添加设备到组（CMD7D、CMD7E）
 */
public class CMD7D_Object extends BaseObject{
	private static final long serialVersionUID = 1L;
	
	public String groupId;
	public ControlDeviceInfo deviceInfo;
	
	public CMD7D_Object(String groupId,ControlDeviceInfo deviceInfo){
		this.groupId=groupId;
		this.deviceInfo=deviceInfo;
	}
}
