/*
 * Public-field payload for adding a slave device by serial number and product id: the constructor
 * copies its seven arguments in order, without validation.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseObject;

/**
 * 添加从设备（CMD0E）
 */
public class AddSlaveDevice extends BaseObject{
	private static final long serialVersionUID = 1L;
	
	public String pass;
	public String sn;
	public String pid;
	public String name;
	public String place;
	public int type;
	public String attach;
	
	public AddSlaveDevice(String pass,String sn,String pid,String name,String place,int type,String attach){
		this.pass=pass;
		this.sn=sn;
		this.pid=pid;
		this.name=name;
		this.place=place;
		this.type=type;
		this.attach=attach;
	}
}
