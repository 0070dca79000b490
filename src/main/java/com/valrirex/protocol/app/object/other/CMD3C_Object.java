/*
 * Carries a command byte, masked to 0 to 255, together with one scene ID.
 */
package com.valrirex.protocol.app.object.other;

public class CMD3C_Object extends CommandObject{
	private static final long serialVersionUID = 1107632059877160882L;
	/**
	 * 场景ID
	 */
	public String sceneid;
	
	public CMD3C_Object(byte CMDByte,String sceneid){
		this.CMDByte=CMDByte&0XFF;
		this.sceneid=sceneid;
	}
}
