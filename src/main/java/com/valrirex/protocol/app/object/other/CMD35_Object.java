/*
 * Carries a command byte and a list of SceneMode entries, keeping the caller's list reference.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.SceneMode;

import java.util.List;

public class CMD35_Object extends CommandObject{
	private static final long serialVersionUID = 5819667638429924505L;
	
	public List<SceneMode> sceneList;
	
	public CMD35_Object(byte CMDByte,List<SceneMode> sceneList){
		this.CMDByte=CMDByte&0XFF;
		this.sceneList=sceneList;
	}
}
