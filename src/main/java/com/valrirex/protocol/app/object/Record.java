/*
 * Serializable history entry type; it declares no fields of its own.
 */
package com.valrirex.protocol.app.object;

/**
 * 历史记录（CMD98原样返回）
 */
public class Record extends BaseObject {

	private static final long serialVersionUID = 1L;
}
