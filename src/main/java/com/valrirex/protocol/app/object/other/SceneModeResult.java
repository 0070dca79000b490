/*
 * Adds a scene to ServerResult; the inherited toString prints only the success flag, not the
 * scene.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.SceneMode;

/**
 * 添加情景模式结果（CMD2F）
 */
public class SceneModeResult extends ServerResult{
	private static final long serialVersionUID = 1L;
	
	public SceneMode scene;
	
	public SceneModeResult(boolean result,SceneMode scene){
		this.result=result;
		this.scene=scene;
	}
}
