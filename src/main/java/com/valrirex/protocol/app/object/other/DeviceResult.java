/*
 * Adds a RawDevice to the result flag inherited from ServerResult.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.common.device.RawDevice;

public class DeviceResult extends ServerResult{
	private static final long serialVersionUID = 5048843984256709182L;
	
	public RawDevice rawDevice;
	
	public DeviceResult(){
		
	}
	
	public DeviceResult(boolean result,RawDevice rawDevice){
		this.result=result;
		this.rawDevice=rawDevice;
	}
	
	/**
	 * Appends the device after the parent's text, so ServerResult's own format comes first.
	 */
	public String toString(){
		return super.toString()+", rawDevice:"+rawDevice;
	}
}
