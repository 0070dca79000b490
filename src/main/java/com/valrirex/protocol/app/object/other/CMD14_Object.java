/*
 * Describes a user-info change: an integer modify type plus the user info before and after the
 * change. Unlike the command wrappers it extends BaseObject directly and has no command byte.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.UserInfo;
import com.valrirex.protocol.app.object.BaseObject;

/**
 * 修改用户信息
 *
 */
public class CMD14_Object extends BaseObject{
	private static final long serialVersionUID = -7526271817660081076L;
	
	/**
	 * 修改类型
	 */
	public int modifyType;
	
	/**
	 * 原始用户信息
	 */
	public UserInfo oldValue;
	
	/**
	 * 修改后的用户信息
	 */
	public UserInfo value;
	
	public CMD14_Object(int modifyType,UserInfo oldValue,UserInfo value){
		this.modifyType=modifyType;
		this.oldValue=oldValue;
		this.value=value;
	}
}
