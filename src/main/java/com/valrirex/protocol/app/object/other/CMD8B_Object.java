/*
 * Carries a command byte and a group ID, the same fields as CMD83_Object.
 */
package com.valrirex.protocol.app.object.other;

public class CMD8B_Object extends CommandObject{
	private static final long serialVersionUID = 4112589237752193247L;
	
	/**
	 * 组ID
	 */
	public String groupId;
	
	public CMD8B_Object(byte CMDByte,String groupId){
		this.CMDByte=CMDByte&0XFF;
		this.groupId=groupId;
	}
}
