/*
 * Holds the SSID and password per instance, while host and port live in static CGlobalDatas fields
 * shared by every instance. The three-argument constructor and the host and port setters overwrite
 * those shared fields.
 */
package com.pribero.wificonfigua.ap.udp;

import com.pribero.wificonfigua.other.CGlobalDatas;

public class WifiInformation {
	
	private String ssidString;
	private String pwString;
	
	public WifiInformation(String ssidString,String pwString){
		this.ssidString=ssidString;
		this.pwString=pwString;
	}
	public WifiInformation(String ssid,String pw,String host){
		this.ssidString=ssid;
		this.pwString=pw;
		CGlobalDatas.HOST=host;
	}
	
	public String getHost() {
		return CGlobalDatas.HOST;
	}
	public void setHost(String host) {
		CGlobalDatas.HOST=host;
	}
	public int getPort() {
		return CGlobalDatas.PORT;
	}
	public void setPort(int port) {
		CGlobalDatas.PORT=port;
	}
	public String getSsidString() {
		return ssidString;
	}
	public void setSsidString(String ssidString) {
		this.ssidString = ssidString;
	}
	public String getPwString() {
		// A null password becomes an empty string, so the frame gets a zero-length password field.
		if(pwString==null){
			pwString="";
		}
		return pwString;
	}
	public void setPwString(String pwString) {
		this.pwString = pwString;
	}
	
	

}
