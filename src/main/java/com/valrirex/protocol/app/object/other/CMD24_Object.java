/*
 * Carries a command byte, masked to 0 to 255, and the ID of one device.
 */
package com.valrirex.protocol.app.object.other;

public class CMD24_Object extends CommandObject{
	private static final long serialVersionUID = 3409439706020514442L;
	/**
	 * 设备ID
	 */
	public String devid;
	
	public CMD24_Object(byte CMDByte,String devid){
		this.CMDByte=CMDByte&0XFF;
		this.devid=devid;
	}
}
