/*
 * Pairs a SceneDevice with a Device that describes the control to apply, for a user-defined scene.
 * The no-argument constructor leaves both null for later setters, and the two-argument one stores
 * both references as given. toString prints each through its own toString.
 */
package com.valrirex.protocol.app.object;

import com.valrirex.protocol.app.object.device.SceneDevice;
import com.valrirex.protocol.common.device.Device;

/**
 * 情景设备信息类
 * <p>简述：用户自定义情景与设备交互的信息类
 */
public class SceneDeviceInfo extends BaseObject {

	private static final long serialVersionUID = 3797156345538526847L;
	private SceneDevice scenedev;
	private Device ctrlinfo;
	
	public Device getCtrlinfo() {
		return ctrlinfo;
	}

	public void setCtrlinfo(Device ctrlinfo) {
		this.ctrlinfo = ctrlinfo;
	}

	public SceneDevice getScenedev() {
		return scenedev;
	}

	public void setScenedev(SceneDevice scenedev) {
		this.scenedev = scenedev;
	}

	public SceneDeviceInfo() {
		
	}

	public SceneDeviceInfo(SceneDevice scenedev, Device ctrlinfo) {
		setScenedev(scenedev);
		setCtrlinfo(ctrlinfo);
	}
	
	@Override
	public String toString() {
		return "(scenedev:"+ getScenedev() +", ctrlinfo:"+ getCtrlinfo() +")";
	}
	
}
