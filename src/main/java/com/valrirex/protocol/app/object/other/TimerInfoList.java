/*
 * Associates a device id with its timer list; the list is held by reference, not copied.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseObject;
import com.valrirex.protocol.app.object.TimerInfo;

import java.util.List;

/**
 * 设备的定时列表（CMD25）
 */
public class TimerInfoList extends BaseObject{
	private static final long serialVersionUID = 1L;
	
	public String devid;
	public List<TimerInfo> timerList;
	
	public TimerInfoList(String devid,List<TimerInfo> timerList){
		this.devid=devid;
		this.timerList=timerList;
	}
}
