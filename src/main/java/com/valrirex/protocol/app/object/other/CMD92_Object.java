/*
 * Pairs a query command with an int offset and length and a result command; all are stored as
 * given, without range checks.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseObject;

/**
 * 返回子列表（CMD92）
 */
public class CMD92_Object extends BaseObject{
	private static final long serialVersionUID = 1L;
	
	public CommandObject queryCMD;
	public int offset;
	public int length;
	public CommandObject resultCMD;
	
	public CMD92_Object(CommandObject queryCMD,int offset,int length,CommandObject resultCMD){
		this.queryCMD=queryCMD;
		this.offset=offset;
		this.length=length;
		this.resultCMD=resultCMD;
	}
}
