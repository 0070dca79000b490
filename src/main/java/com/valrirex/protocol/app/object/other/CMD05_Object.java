/*
 * Carries a command byte together with a list of raw devices; the list reference is stored as
 * given.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.common.device.RawDevice;

import java.util.List;

public class CMD05_Object extends CommandObject{
	private static final long serialVersionUID = -7175870990107652097L;
	
	public List<RawDevice> deviceList;
	
	public CMD05_Object(byte CMDByte,List<RawDevice> deviceList){
		this.CMDByte=CMDByte&0XFF;
		this.deviceList=deviceList;
	}
}
