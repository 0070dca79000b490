/*
 * Holds a device type and subtype as two ints, both 0 after the no-argument constructor; new
 * SNDeviceTypeObject(3, 1) prints as (deviceType:3, subType:1).
 */
package com.valrirex.protocol.app.object;

/**
 * 设备类型类
 * <p>简述：设备类型
 */
public class SNDeviceTypeObject extends BaseObject {

	private static final long serialVersionUID = -7471744671283527633L;
	private int deviceType;
	private int subType;

	public int getSubType() {
		return subType;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}
	
	public SNDeviceTypeObject() {
		
	}

	public SNDeviceTypeObject(int deviceType, int subType) {
		setDeviceType(deviceType);
		setSubType(subType);
	}
	
	@Override
	public String toString() {
		return "(deviceType:"+ getDeviceType()+ ", subType:"+ getSubType() +")";
	}
}
