/*
 * Carries only a command byte, kept as an int from 0 to 255.
 */
package com.valrirex.protocol.app.object.other;

public class CMD34_Object extends CommandObject{
	private static final long serialVersionUID = 8329372134130380542L;
	
	public CMD34_Object(byte CMDByte){
		this.CMDByte=CMDByte&0XFF;
	}
}
