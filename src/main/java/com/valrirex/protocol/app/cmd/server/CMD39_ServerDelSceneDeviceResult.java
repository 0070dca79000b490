/*
 * Reports a scene-device deletion result with command byte 0x39.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.object.device.SceneDevice;
import com.valrirex.protocol.common.device.Device;

//响应服务器删除场景设备
public class CMD39_ServerDelSceneDeviceResult extends CMD37_ServerAddSceneDeviceResult {
	public static final byte Command=0x39;
	
	public CMD39_ServerDelSceneDeviceResult(){
		CMDByte=Command;
	}
	/**
	 * The implicit parent constructor first sets 0x37; this assignment replaces it with 0x39.
	 */
	public CMD39_ServerDelSceneDeviceResult(boolean result,SceneDevice scenedev,Device ctrlinfo){
		CMDByte=Command;
		this.setResult(result);
		this.setScenedev(scenedev);
		this.setCtrlinfo(ctrlinfo);
	}
	
	@Override
	public String toString(){
		return super.toString();
	}
}
