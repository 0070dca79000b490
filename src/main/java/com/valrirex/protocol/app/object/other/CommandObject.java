/*
 * Base for command wrappers; subclasses store a byte masked with 0xFF, so byte -123 becomes 133.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseObject;

public class CommandObject extends BaseObject{
	private static final long serialVersionUID = 8885413310584601885L;
	
	/**
	 * CMDByte
	 */
	public int CMDByte;
	
	public CommandObject(){
		
	}
	
	public CommandObject(int CMDByte){
		this.CMDByte=CMDByte;
	}
}
