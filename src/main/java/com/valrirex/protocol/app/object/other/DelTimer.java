/*
 * Single-field payload holding the schedule id of the timer to delete, stored as given.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseObject;

/**
 * 删除定时（CMD22）
 */
public class DelTimer extends BaseObject{
	private static final long serialVersionUID = 1L;
	
	public String schedid;
	
	public DelTimer(String schedid){
		this.schedid=schedid;
	}
}
