/*
 * Serializable root of the protocol objects, with a fixed serialization version.
 */
package com.valrirex.protocol.app.object;

import java.io.Serializable;

/**
 * 协议对象基类（可序列化，可作为Intent的extra传递）
 */
public class BaseObject implements Serializable {

	private static final long serialVersionUID = 1L;
}
