/*
 * Pairs a group id with a list of raw devices; the list is stored by reference, so edits to it
 * show here.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseObject;
import com.valrirex.protocol.common.device.RawDevice;

import java.util.List;

/**
 * 组控制结果（CMD8E）
 */
public class CMD8E_Object extends BaseObject{
	private static final long serialVersionUID = 1L;
	
	public String groupId;
	public List<RawDevice> rawDeviceList;
	
	public CMD8E_Object(String groupId,List<RawDevice> rawDeviceList){
		this.groupId=groupId;
		this.rawDeviceList=rawDeviceList;
	}
}
