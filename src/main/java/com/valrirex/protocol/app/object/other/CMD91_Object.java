/*
 * Pairs a query command with a start offset and a length; it extends BaseObject, not
 * CommandObject, so it has no command byte of its own.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseObject;

public class CMD91_Object extends BaseObject{
	private static final long serialVersionUID = -4230295957567053800L;
	
	/**
	 * 查询命令
	 */
	public CommandObject queryCMD;
	
	/**
	 * 起始位置
	 */
	public int offset;
	
	/**
	 * 长度
	 */
	public int length;
	
	public CMD91_Object(CommandObject queryCMD,int offset,int length){
		this.queryCMD=queryCMD;
		this.offset=offset;
		this.length=length;
	}
}
