/*
 * Carries a device id with its new name and place; all three strings are public and stored
 * unchecked.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseObject;

/**
 * 修改设备（CMD12）
 */
public class ModifyDevice extends BaseObject{
	private static final long serialVersionUID = 1L;
	
	public String devid;
	public String name;
	public String place;
	
	public ModifyDevice(String devid,String name,String place){
		this.devid=devid;
		this.name=name;
		this.place=place;
	}
}
