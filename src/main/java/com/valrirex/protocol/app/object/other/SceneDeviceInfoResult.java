/*
 * Extends SceneDeviceInfo with a public result flag, so one object carries the scene device, its
 * control info and whether the call succeeded.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.SceneDeviceInfo;
import com.valrirex.protocol.app.object.device.SceneDevice;
import com.valrirex.protocol.common.device.Device;

public class SceneDeviceInfoResult extends SceneDeviceInfo{
	private static final long serialVersionUID = -4566426896855607606L;
	/**
	 * 调用结果
	 */
	public boolean result;
	
	public SceneDeviceInfoResult(){
		
	}
	
	public SceneDeviceInfoResult(boolean result,SceneDevice scenedev,Device ctrlinfo){
		this.result=result;
		setCtrlinfo(ctrlinfo);
		setScenedev(scenedev);
	}
}
