/*
 * Holds the login key string in a public field that the constructor sets.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseObject;

/**
 * 登录秘钥（CMD01）
 */
public class LoginKey extends BaseObject{
	private static final long serialVersionUID = 1L;
	
	public String key;
	
	public LoginKey(String key){
		this.key=key;
	}
}
