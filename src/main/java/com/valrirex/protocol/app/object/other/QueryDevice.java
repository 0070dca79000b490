/*
 * Wraps one device id in a public field; several query commands use it.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseObject;

/**
 * 按设备id查询（CMD06、CMD10、CMD24）
 */
public class QueryDevice extends BaseObject{
	private static final long serialVersionUID = 1L;
	
	public String devid;
	
	public QueryDevice(String devid){
		this.devid=devid;
	}
}
