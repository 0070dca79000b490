/*
 * Carries a command byte, a group ID and a list of GroupTimerInfo entries; the byte is masked to 0
 * to 255 and the list is kept by reference.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.GroupTimerInfo;

import java.util.List;

public class CMD8C_Object extends CommandObject{
	private static final long serialVersionUID = 2493638717372123712L;
	
	/**
	 * 组ID
	 */
	public String groupId;
	
	public List<GroupTimerInfo> groupTimerInfoList;
	
	public CMD8C_Object(byte CMDByte,String groupId,List<GroupTimerInfo> groupTimerInfoList){
		this.CMDByte=CMDByte&0XFF;
		this.groupId=groupId;
		this.groupTimerInfoList=groupTimerInfoList;
	}
}
