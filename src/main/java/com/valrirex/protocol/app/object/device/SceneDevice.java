/*
 * Records a scene ID and whether that scene is switched on; SceneDeviceInfoResult passes one of
 * these to its scene-device setter.
 */
package com.valrirex.protocol.app.object.device;

import com.valrirex.protocol.app.object.BaseObject;

/**
 * 场景控制设备信息
 */
public class SceneDevice extends BaseObject{
	private static final long serialVersionUID = -200491005926202277L;
	
	/**
	 * 场景ID
	 */
	private String sceneid;
	
	/**
	 * 开关状态
	 */
	private boolean enabled;
	
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getSceneid() {
		return sceneid;
	}

	public void setSceneid(String sceneid) {
		this.sceneid = sceneid;
	}

	/**
	 * Leaves sceneid null and enabled false.
	 */
	public SceneDevice(){
		
	}
	
	public SceneDevice(String sceneid,boolean enabled){
		setSceneid(sceneid);
		setEnabled(enabled);
	}
	
	
	/**
	 * Output looks like (sceneid:X, enabled:true).
	 */
	public String toString(){
		return "(sceneid:"+getSceneid()+", enabled:"+isEnabled()+")";
	}
}
