package com.valrirex.protocol.app.object;

import java.util.List;

/**
 * 用户信息
 *
 */
public class UserInfo extends BaseObject{
	private static final long serialVersionUID = -5058688215633241626L;
	/**
	 * 用户名
	 */
	private String name;
	/**
	 * 密码
	 */
	private String pass;
	
	/**
	 * 手机号码
	 */
	private String phone;
	/**
	 * 邮箱
	 */
	private String email;
	
	/**
	 * 时区差
	 */
	private double offset;
	/**
	 * APPID
	 */
	private int appid;
	
	/**
	 * 用户图标版本
	 */
	private int iconVer;
	
	/**
	 * 第三方平台的用户信息列表
	 */
	private List<SnsObject> snsList;
	
	/**
	 * 获取第三方平台的用户信息列表
	 * @return
	 */
	public List<SnsObject> getSnsList() {
		return snsList;
	}


	/**
	 * 设置第三方平台的用户信息列表
	 * @param snsList
	 */
	public void setSnsList(List<SnsObject> snsList) {
		this.snsList = snsList;
	}

	
	/**
	 * 获取用户图标版本
	 * @return
	 */
	public int getIconVer() {
		return iconVer;
	}

	/**
	 * 设置用户图标版本
	 * @param iconVer
	 */
	public void setIconVer(int iconVer) {
		this.iconVer = iconVer;
	}

	/**
	 * 获取APPID
	 * @return
	 */
	public int getAppid() {
		return appid;
	}

	/**
	 * 设置APPID
	 * @param appid
	 */
	public void setAppid(int appid) {
		this.appid = appid;
	}

	/**
	 * 获取时区
	 * @return
	 */
	public double getOffset() {
		return offset;
	}

	/**
	 * 设置时区
	 * @param offset
	 */
	public void setOffset(double offset) {
		this.offset = offset;
	}

	/**
	 * 获取邮箱
	 * @return
	 */
	public String getEmail() {
		return email;
	}
	/**
	 * 设置邮箱
	 * @param email
	 */
	public void setEmail(String email) {
		this.email = email;
	}
	
	/**
	 * 获取电话号码
	 * @return
	 */
	public String getPhone() {
		return phone;
	}
	
	/**
	 * 设置电话号码
	 * @param phone
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	/**
	 * 获取用户密码
	 * @return
	 */
	public String getPass() {
		return pass;
	}
	
	/**
	 * 设置用户密码
	 * @param pass
	 */
	public void setPass(String pass) {
		this.pass = pass;
	}
	
	/**
	 * 获取用户名
	 * @return
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * 设置用户名
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Every field keeps its default: the strings and snsList are null and the numbers are 0.
	 */
	public UserInfo(){
		
	}
	
	/**
	 * iconVer is not a parameter and stays 0 here; set it afterwards with setIconVer if needed.
	 */
	public UserInfo(String name,String pass,String phone,String email,double offset,int appid,java.util.List<SnsObject> snsList){
		setName(name);
		setPass(pass);
		setPhone(phone);
		setEmail(email);
		setOffset(offset);
		setAppid(appid);
		setSnsList(snsList);
	}
	
	/**
	 * A null snsList or null string field prints as "null" rather than failing.
	 */
	public String toString(){
		return "(name:"+getName()+", pass:"+getPass()+", phone:"+getPhone()+", email:"+getEmail()+", offset:"+getOffset()+", appid:"+getAppid()+", iconVer:"+getIconVer()+", snsList:"+getSnsList()+")";
	}
}
