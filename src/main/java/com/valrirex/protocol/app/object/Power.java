/*
 * Pairs a way number with an on/off flag; the no-argument constructor leaves way 0 and on false,
 * and toString prints, for example, (way:1, on:true).
 */
package com.valrirex.protocol.app.object;

/**
 * 开关信息类
 */
public class Power {

	private int way;
	private boolean on;
	
	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

	public int getWay() {
		return way;
	}

	public void setWay(int way) {
		this.way = way;
	}

	public Power() {
		
	}

	public Power(int way, boolean on) {
		setWay(way);
		setOn(on);
	}
	
	@Override
	public String toString() {
		return "(way:"+ getWay() + ", on:"+ isOn() +")";
	}
	
}
