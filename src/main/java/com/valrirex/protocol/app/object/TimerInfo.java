/*
 * Pairs a schedule, held as a TimerTask, with the ControlDeviceInfo it acts on. Both are stored by
 * reference through the constructor or setters, and toString prints them as (schedinfo:...,
 * ctrlinfo:...).
 */
package com.valrirex.protocol.app.object;

/**
 * 定时器信息类
 * <p>简述：定时器信息
 */
public class TimerInfo extends BaseObject {

	private static final long serialVersionUID = -3903938800594028607L;
	private TimerTask schedinfo;
	private ControlDeviceInfo ctrlinfo;
	
	public ControlDeviceInfo getCtrlinfo() {
		return ctrlinfo;
	}

	public void setCtrlinfo(ControlDeviceInfo ctrlinfo) {
		this.ctrlinfo = ctrlinfo;
	}

	public TimerTask getSchedinfo() {
		return schedinfo;
	}

	public void setSchedinfo(TimerTask schedinfo) {
		this.schedinfo = schedinfo;
	}

	public TimerInfo(TimerTask schedinfo, ControlDeviceInfo ctrlinfo) {
		setSchedinfo(schedinfo);
		setCtrlinfo(ctrlinfo);
	}
	
	@Override
	public String toString() {
		return "(schedinfo:"+ getSchedinfo() +", ctrlinfo:"+ getCtrlinfo() +")";
	}
	
}
