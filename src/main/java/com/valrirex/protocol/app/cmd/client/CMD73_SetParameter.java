/*
 * Carries the client's terminal settings as command byte 0x73: app id, locale, platform, device
 * token, push flag, phone clock, app version and protocol version. The full constructor stamps
 * phoneTime from the system clock and fixes protoVer, so a command built that way is ready for
 * toBytes. fromBytes parses the JSON after the type byte into a temporary instance. It then copies
 * every field, protoVer included, into this object and returns this.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 * 客户端终端参数设置请求 <br>
 * 一、类型与标号 <br>
 * 属于客户端的控制请求 <br>
 * 0x73
 *  
 */
public class CMD73_SetParameter extends ClientCommand{

	/** 指令的标号值 */
	public final static byte Command=0x73;

	@Expose
	private int appid;
	@Expose
	private String locale;
	@Expose
	private String platform;
	@Expose
	private String deviceToken;
	@Expose
	private boolean enablePush;
	@Expose
	private long phoneTime;
	@Expose
	private String appVer;
	/**
	 * protoVer has no setter. Only the full constructor and fromBytes assign it, so an object made
	 * with the no-argument constructor keeps it null until a packet is read.
	 */
	@Expose
	private String protoVer;

	public String getProtoVer(){
		return protoVer;
	}

	public String getAppVer() {
		return appVer;
	}

	public void setAppVer(String appVer) {
		this.appVer = appVer;
	}

	public long getPhoneTime() {
		return phoneTime;
	}

	public void setPhoneTime(long phoneTime) {
		this.phoneTime = phoneTime;
	}

	public boolean isEnablePush() {
		return enablePush;
	}

	public void setEnablePush(boolean enablePush) {
		this.enablePush = enablePush;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public int getAppid() {
		return appid;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}

	/**
	 * Every field keeps its default until setters or fromBytes fill it: appid 0, enablePush false,
	 * phoneTime 0 and the strings null.
	 */
	public CMD73_SetParameter(){
		CMDByte=Command;
	}

	public CMD73_SetParameter(int appid, String locale, String platform,
			String deviceToken,boolean enablePush,String appVer){
		CMDByte=Command;
		setAppid(appid);
		setLocale(locale);
		setPlatform(platform);
		setDeviceToken(deviceToken);
		setEnablePush(enablePush);
		// The time is taken when the object is built, not when toBytes runs. A command held for a
		// while therefore reports an older phone time unless setPhoneTime() is called again.
		setPhoneTime();
		setAppVer(appVer);
		this.protoVer="2.0.0";
	}

	/**
	 * This overload reads System.currentTimeMillis(), in milliseconds since the epoch. The long
	 * overload instead stores an explicit value, as fromBytes does with the received one.
	 */
	public void setPhoneTime(){
		phoneTime=System.currentTimeMillis();
	}

	/**
	 * 从bean对象生成数据包字节数组
	 */
	@Override
	public final byte[] toBytes(){
		String masterString=ProtocolCodec.getExposeGson().toJson(this);
		if(Log2.isLoggable(Log2.LEVEL_DEBUG))Log2.log(this.getClass().getName()+"Generate JSON string is :\n"+masterString,Log2.LEVEL_DEBUG);
		return ByteUtils.packTypeAndString(CMDByte, masterString);
	}

	/**
	 * 从字节数组读入到 bean 对象中
	 */
	@Override
	public final ClientCommand fromBytes(byte[] packet){
		if(packet==null){
			return null;
		}
		CMDByte=packet[0];
		String jsonString=new String(packet,1,packet.length-1);
		if(Log2.isLoggable(Log2.LEVEL_DEBUG))Log2.log(this.getClass().getName()+"Read JSON string is :\n"+jsonString,Log2.LEVEL_DEBUG);
		CMD73_SetParameter cmd=ProtocolCodec.getExposeGson().fromJson(jsonString,CMD73_SetParameter.class);
		setAppid(cmd.getAppid());
		setLocale(cmd.getLocale());
		setPlatform(cmd.getPlatform());
		setDeviceToken(cmd.getDeviceToken());
		setEnablePush(cmd.isEnablePush());
		// The received phoneTime is copied unchanged, so the decoded object keeps the sender's
		// clock value, not the receiver's.
		setPhoneTime(cmd.getPhoneTime());
		setAppVer(cmd.getAppVer());
		this.protoVer=cmd.getProtoVer();
		return this;
	}

	/**
	 * Delegates to CMD02_Login.getSystemOffset and adds nothing of its own.
	 */
	public static double getSystemOffset(){
		return CMD02_Login.getSystemOffset();
	}

	/**
	 * for command content display
	 */
	@Override
	public String toString(){
		StringBuilder sb=new StringBuilder();
		sb.append("appid:").append(getAppid()).append(", ");
		sb.append("locale:").append(getLocale()).append(", ");
		sb.append("platform:").append(getPlatform()).append(", ");
		sb.append("deviceToken:").append(getDeviceToken()).append(", ");
		sb.append("enablePush:").append(isEnablePush()).append(", ");
		sb.append("phoneTime:").append(getPhoneTime()).append(", ");
		sb.append("appVer:").append(getAppVer()).append(", ");
		sb.append("protoVer:").append(getProtoVer());
		return sb.toString();
	}

}
