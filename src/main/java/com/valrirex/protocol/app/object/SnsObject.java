/*
 * Serializable third-party user entry; it declares no fields of its own.
 */
package com.valrirex.protocol.app.object;

/**
 * 第三方平台的用户信息（UserInfo.snsList的元素）
 */
public class SnsObject extends BaseObject {

	private static final long serialVersionUID = 1L;
}
