/*
 * Device-status query with command byte 0x57, framed like the 0x55 control result.
 */
package com.valrirex.protocol.app.cmd.server;

//查询模式及设备参数
public class CMD57_ServerQueryDeviceStatus extends CMD55_ServerControlResult {
	public static final byte Command=0x57;
	
	public CMD57_ServerQueryDeviceStatus(){
		CMDByte=Command;
	}
	/**
	 * The implicit parent constructor sets 0x55 first; this assignment replaces it.
	 */
	public CMD57_ServerQueryDeviceStatus(String mac,String sn,String hexstr){
		CMDByte=Command;
		this.setMac(mac);
		this.setSn(sn);
		this.setHexstr(hexstr);
	}

	@Override
	public String toString(){
		return super.toString();
	}
}
