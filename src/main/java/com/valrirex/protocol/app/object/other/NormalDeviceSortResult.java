/*
 * Adds a list of NormalDevice entries, each a device ID with its position, to the result flag
 * inherited from ServerResult.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.device.NormalDevice;

import java.util.List;

public class NormalDeviceSortResult extends ServerResult{
	private static final long serialVersionUID = -7537279652933743332L;
	
	public List<NormalDevice> info;
	public NormalDeviceSortResult(){
		
	}
	
	public NormalDeviceSortResult(boolean result,List<NormalDevice> info){
		this.result=result;
		this.info=info;
	}
}
