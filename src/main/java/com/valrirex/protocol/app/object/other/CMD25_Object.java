/*
 * Carries a command byte, a device ID and a list of TimerInfo entries; the list reference is kept,
 * not copied.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.TimerInfo;

import java.util.List;

public class CMD25_Object extends CommandObject{
	private static final long serialVersionUID = 1121297484655327577L;

	/**
	 * 设备ID
	 */
	public String devid;
	
	public List<TimerInfo> timerList;
	
	public CMD25_Object(byte CMDByte,String devid,List<TimerInfo> timerList){
		this.CMDByte=CMDByte&0XFF;
		this.devid=devid;
		this.timerList=timerList;
	}
}
