/*
 * Adds a TimerTask and a ControlDeviceInfo to the result flag inherited from ServerResult.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.TimerTask;

public class TimerOperationResult extends ServerResult{
	private static final long serialVersionUID = -2854588406434785893L;
	
	public ControlDeviceInfo ctrlinfo;
	public TimerTask schedinfo;
	
	
	public TimerOperationResult(){
		
	}
	
	public TimerOperationResult(boolean result,TimerTask schedinfo,ControlDeviceInfo ctrlinfo){
		this.result=result;
		this.schedinfo=schedinfo;
		this.ctrlinfo=ctrlinfo;
	}
	
	/**
	 * Leaves out the result flag, so a failed and a successful result with the same data print
	 * alike.
	 */
	public String toString(){
		return "schedinfo:"+schedinfo+", ctrlinfo:"+ctrlinfo;
	}
}
