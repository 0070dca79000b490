/*
 * Mutable generic holder pairing a parameter name with its data and a length; checkLength uses it
 * with byte[] data and an Integer expected length, and puts the name in its error log.
 */
package com.valrirex.protocol.common;

public final class ParamValue<P, E> {
	private String name; // 参数名称
	private P data; // 参数内容
	private E length; // 参数长度

	public ParamValue(String name, P data, E length) {
		super();
		this.name = name;
		this.data = data;
		this.length = length;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final P getData() {
		return data;
	}

	public final void setData(P data) {
		this.data = data;
	}

	public final E getLength() {
		return length;
	}

	public final void setLength(E length) {
		this.length = length;
	}
}
