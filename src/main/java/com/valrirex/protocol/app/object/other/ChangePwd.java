/*
 * Bean with a no-argument constructor and getter and setter pairs; the user info and the code are
 * null until their setters run.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseObject;
import com.valrirex.protocol.app.object.UserInfo;

/**
 * 修改/找回密码（CMD58、CMD60）
 */
public class ChangePwd extends BaseObject{
	private static final long serialVersionUID = 1L;
	
	private UserInfo userInfo;
	private String valicode;
	
	public ChangePwd(){
		
	}
	
	public UserInfo getUserInfo() {
		return userInfo;
	}
	
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
	public String getValicode() {
		return valicode;
	}
	
	public void setValicode(String valicode) {
		this.valicode = valicode;
	}
}
