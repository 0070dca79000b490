/*
 * Base result that holds only a public success flag, false until it is set.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseObject;

/**
 * 服务器操作结果
 */
public class ServerResult extends BaseObject{
	private static final long serialVersionUID = 1L;
	
	/**
	 * 操作是否成功
	 */
	public boolean result;
	
	public ServerResult(){
		
	}
	
	/**
	 * Prints only the flag, for example "result:true", so fields that subclasses add never appear
	 * here.
	 */
	public String toString(){
		return "result:"+result;
	}
}
