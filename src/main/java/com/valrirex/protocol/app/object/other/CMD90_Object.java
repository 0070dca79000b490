/*
 * Answer to a total-count query: it echoes the query command and carries the count as an int.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseObject;

/**
 * 返回列表总数（CMD90）
 */
public class CMD90_Object extends BaseObject{
	private static final long serialVersionUID = 1L;
	
	public CommandObject queryCMD;
	public int count;
	
	public CMD90_Object(CommandObject queryCMD,int count){
		this.queryCMD=queryCMD;
		this.count=count;
	}
}
