/*
 * Pairs a device ID with an integer position, giving one device's place in an ordering;
 * NormalDeviceSortResult carries a list of these.
 */
package com.valrirex.protocol.app.object.device;

import com.valrirex.protocol.app.object.BaseObject;

/**
 * 排序用设备
 */
public class NormalDevice extends BaseObject{

	private static final long serialVersionUID = 7257960291650120390L;
	/**
	 * 顺序
	 */
	private int order;
	
	/**
	 * 设备ID
	 */
	private String devid;
	
	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getDevid() {
		return devid;
	}

	public void setDevid(String devid) {
		this.devid = devid;
	}
	
	/**
	 * Leaves devid null and order 0 until the setters are called.
	 */
	public NormalDevice(){
		
	}
	
	public NormalDevice(String devid,int order){
		setDevid(devid);
		setOrder(order);
	}
	
	public String toString(){
		return "(devid:"+getDevid()+", order:"+getOrder()+")";
	}
}
