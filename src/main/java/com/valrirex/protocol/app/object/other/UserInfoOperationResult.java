/*
 * Adds user info to ServerResult; the inherited toString prints only the result flag, not the
 * info.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.UserInfo;

/**
 * 用户信息操作结果（CMD03、CMD0B、CMD15）
 */
public class UserInfoOperationResult extends ServerResult{
	private static final long serialVersionUID = 1L;
	
	public UserInfo info;
	
	public UserInfoOperationResult(boolean result,UserInfo info){
		this.result=result;
		this.info=info;
	}
}
