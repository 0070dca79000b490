/*
 * Reports a scene-device modification result with command byte 0x3B.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.object.device.SceneDevice;
import com.valrirex.protocol.common.device.Device;

//响应服务器修改场景设备
public class CMD3B_ServerModifySceneDeviceResult extends CMD37_ServerAddSceneDeviceResult {
	public static final byte Command=0x3B;
	
	public CMD3B_ServerModifySceneDeviceResult(){
		CMDByte=Command;
	}
	/**
	 * The implicit parent constructor sets 0x37 first, and this line overwrites it with 0x3B.
	 */
	public CMD3B_ServerModifySceneDeviceResult(boolean result,SceneDevice scenedev,Device ctrlinfo){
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
