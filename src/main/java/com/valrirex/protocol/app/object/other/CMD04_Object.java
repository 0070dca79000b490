/*
 * Carries only a command byte, widened to an int from 0 to 255.
 */
package com.valrirex.protocol.app.object.other;

public class CMD04_Object extends CommandObject{
	private static final long serialVersionUID = 4330290345655471755L;
	
	public CMD04_Object(byte CMDByte){
		this.CMDByte=CMDByte&0XFF;
	}
}
