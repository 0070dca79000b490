/*
 * Adds the device to ServerResult; the inherited toString prints only the result flag, not this
 * info.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.device.NormalDevice;

/**
 * 添加普通设备结果（CMD27）
 */
public class NormalDeviceResult extends ServerResult{
	private static final long serialVersionUID = 1L;
	
	public NormalDevice info;
	
	public NormalDeviceResult(boolean result,NormalDevice info){
		this.result=result;
		this.info=info;
	}
}
