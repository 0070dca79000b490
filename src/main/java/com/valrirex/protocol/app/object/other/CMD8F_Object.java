/*
 * Holds one command object as the query whose list total is requested.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseObject;

/**
 * 查询列表总数（CMD8F）
 */
public class CMD8F_Object extends BaseObject{
	private static final long serialVersionUID = 1L;
	
	public CommandObject queryCMD;
	
	public CMD8F_Object(CommandObject queryCMD){
		this.queryCMD=queryCMD;
	}
}
