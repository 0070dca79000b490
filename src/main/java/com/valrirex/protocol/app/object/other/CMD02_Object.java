/*
 * Login payload: the constructor stores the name, password, double offset, app id, third-party id
 * and third-party type as given, unchecked, in public fields.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseObject;

/**
 * 登录（CMD02）
 */
public class CMD02_Object extends BaseObject{
	private static final long serialVersionUID = 1L;
	
	public String name;
	public String pass;
	public double offset;
	public int appid;
	public String snsId;
	public int snsType;
	
	public CMD02_Object(String name,String pass,double offset,int appid,String snsId,int snsType){
		this.name=name;
		this.pass=pass;
		this.offset=offset;
		this.appid=appid;
		this.snsId=snsId;
		this.snsType=snsType;
	}
}
