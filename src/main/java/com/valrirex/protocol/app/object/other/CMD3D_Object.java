/*
 * Carries a command byte and a list of SceneDeviceInfo entries; the list is stored by reference,
 * and a null list stays null.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.SceneDeviceInfo;

import java.util.List;

public class CMD3D_Object extends CommandObject{
	private static final long serialVersionUID = 685856621627718019L;
	
	public List<SceneDeviceInfo> sceneDeviceList;
	
	public CMD3D_Object(byte CMDByte,List<SceneDeviceInfo> sceneDeviceList){
		this.CMDByte=CMDByte&0XFF;
		this.sceneDeviceList=sceneDeviceList;
	}
}
