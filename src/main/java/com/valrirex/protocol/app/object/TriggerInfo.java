/*
 * Holds one trigger rule: a condition type, a condition value, an enable flag and the target
 * device. The target is kept either as a CommonDevice in action or as a RawDevice, chosen by which
 * constructor is used; the other reference stays null until its setter is called.
 */
package com.valrirex.protocol.app.object;

import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.RawDevice;

public class TriggerInfo extends BaseObject{
	private static final long serialVersionUID = 3526378100746659567L;
	/**
	 * 控制子设备
	 */
	private CommonDevice action;
	
	/**
	 * 触发条件类型
	 */
	private int type;
	
	/**
	 * 触发条件值
	 */
	private double value;
	
	private boolean enable;
	
	private RawDevice rawDevice;
	
	public RawDevice getRawDevice(){
		return rawDevice;
	}
	
	public void setRawDevice(RawDevice rawDevice){
		this.rawDevice=rawDevice;
	}
	
	/**
	 * 获取控制子设备
	 * @return
	 */
	public CommonDevice getAction() {
		return action;
	}

	/**
	 * 设置控制子设备
	 * @param action
	 */
	public void setAction(CommonDevice action) {
		this.action = action;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * Sets action only, so rawDevice starts null.
	 */
	public TriggerInfo(int type,double value,boolean enable,CommonDevice action){
		setType(type);
		setValue(value);
		setEnable(enable);
		setAction(action);		
	}
	
	/**
	 * Sets rawDevice only, so action starts null.
	 */
	public TriggerInfo(int type,double value,boolean enable,RawDevice rawDevice){
		setType(type);
		setValue(value);
		setEnable(enable);
		this.rawDevice=rawDevice;
	}
	
	/**
	 * Both device references are printed, so the one left unset appears as null.
	 */
	public String toString(){
		return "type:"+getType()+", value:"+getValue()+", enable:"+isEnable()+", action:"+getAction()+", rawDevice:"+getRawDevice();
	}
}
