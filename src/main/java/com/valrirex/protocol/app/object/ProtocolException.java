/*
 * Read-only carrier of a server error: the constructor sets the failing command code, the error
 * code and the text, and only getters read them back.
 */
package com.valrirex.protocol.app.object;

/**
 * 服务器异常信息（CMDFF的内容），字段名即JSON的键
 */
public class ProtocolException extends BaseObject {

	private static final long serialVersionUID = 1L;

	/** 出错的命令字 */
	private int CMDCode;
	/** 错误码 */
	private int code;
	/** 错误描述 */
	private String info;

	public ProtocolException(int CMDCode, int code, String info) {
		this.CMDCode = CMDCode;
		this.code = code;
		this.info = info;
	}

	public int getCMDCode() {
		return CMDCode;
	}

	public int getCode() {
		return code;
	}

	public String getInfo() {
		return info;
	}
}
