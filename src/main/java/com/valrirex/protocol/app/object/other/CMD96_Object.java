/*
 * Carries a device mac, an integer query type and a trigger list; all three are public and
 * assigned straight from the constructor.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseObject;
import com.valrirex.protocol.app.object.TriggerInfo;

import java.util.List;

/**
 * 返回触发器列表（CMD96）
 */
public class CMD96_Object extends BaseObject{
	private static final long serialVersionUID = 1L;
	
	public String mac;
	public int queryType;
	public List<TriggerInfo> triggerInfos;
	
	public CMD96_Object(String mac,int queryType,List<TriggerInfo> triggerInfos){
		this.mac=mac;
		this.queryType=queryType;
		this.triggerInfos=triggerInfos;
	}
}
