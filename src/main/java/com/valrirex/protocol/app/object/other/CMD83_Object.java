/*
 * Carries a command byte, masked to 0 to 255, together with one group ID.
 */
package com.valrirex.protocol.app.object.other;

public class CMD83_Object extends CommandObject{
	private static final long serialVersionUID = -1583790047528539822L;
	
	/**
	 * 组ID
	 */
	public String groupId;
	
	public CMD83_Object(byte CMDByte,String groupId){
		this.CMDByte=CMDByte&0XFF;
		this.groupId=groupId;
	}
}
