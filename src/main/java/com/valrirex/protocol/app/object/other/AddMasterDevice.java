/*
 * Public-field payload for adding a master device: the constructor copies its six arguments in
 * order, with no validation, so null strings stay null.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseObject;

/**
 * 添加主设备（CMD0C）
 */
public class AddMasterDevice extends BaseObject{
	private static final long serialVersionUID = 1L;
	
	public String pass;
	public String mac;
	public String name;
	public String place;
	public int deviceType;
	public String attach;
	
	public AddMasterDevice(String pass,String mac,String name,String place,int deviceType,String attach){
		this.pass=pass;
		this.mac=mac;
		this.name=name;
		this.place=place;
		this.deviceType=deviceType;
		this.attach=attach;
	}
}
