/*
 * Carries a verification request made of a uuid and a code as command byte 0x71. toBytes
 * serializes this object with the Gson from ProtocolCodec.getExposeGson and packs the JSON behind
 * the command byte. fromBytes works the other way: it reads the byte at index 0, parses the
 * remaining bytes into a temporary instance and copies its two fields into this one.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 * 客户端验证码请求 <br>
 * 一、类型与标号 <br>
 * 属于客户端的控制请求 <br>
 * 0x71
 *  
 */
public class CMD71_VerifyCode extends ClientCommand{

	/** 指令的标号值 */
	public final static byte Command=0x71;

	@Expose
	private String uuid;
	@Expose
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * The no-argument form is the one to use before fromBytes, which fills uuid and code from a
	 * packet; until then both stay null.
	 */
	public CMD71_VerifyCode(){
		CMDByte=Command;
	}

	public CMD71_VerifyCode(String uuid,String code){
		CMDByte=Command;
		setUuid(uuid);
		setCode(code);
	}

	/**
	 * 从bean对象生成数据包字节数组
	 */
	@Override
	public final byte[] toBytes(){
		String masterString=ProtocolCodec.getExposeGson().toJson(this);
		// The level check comes first, so the log text is concatenated only when debug logging is
		// on.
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
		// The JSON text is every byte after the type byte, decoded with the platform default
		// charset. An empty array fails earlier, on packet[0], with
		// ArrayIndexOutOfBoundsException.
		String jsonString=new String(packet,1,packet.length-1);
		if(Log2.isLoggable(Log2.LEVEL_DEBUG))Log2.log(this.getClass().getName()+"Read JSON string is :\n"+jsonString,Log2.LEVEL_DEBUG);
		CMD71_VerifyCode cmd=ProtocolCodec.getExposeGson().fromJson(jsonString,CMD71_VerifyCode.class);
		setUuid(cmd.getUuid());
		setCode(cmd.getCode());
		return this;
	}

	/**
	 * for command content display
	 */
	@Override
	public String toString(){
		StringBuilder sb=new StringBuilder();
		sb.append("uuid:").append(getUuid()).append(", ");
		sb.append("code:").append(getCode());
		return sb.toString();
	}

}
