/*
 * Holds a fan's on flag, temperature, speed, oscillation, ion and timer settings on top of the
 * common device fields, and converts them to and from bytes. write() lets the base class put its
 * fields into the stream first and then appends these six in a fixed order. read() takes them from
 * a fresh stream in that same order and returns this instance. Both constructors set the type code
 * to 22.
 */
package com.valrirex.protocol.common.device.entity;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.Device;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 风扇的实体模型
 */
public class FanDevice extends CommonDevice {
	private static final long serialVersionUID = 2038769028776383065L;
	
	private boolean on;
	private double temperature;
	private int speed;
	private boolean osc;
	private boolean ion;
	private int timer;
	
	public FanDevice() {
		this.setType(22);
	}

	/**
	 * Sets the base fields, fixes the type at 22, then applies each fan setting through its
	 * setter.
	 */
	public FanDevice(String id, String pid, String name, String place, boolean isonline,
			boolean on, double temperature, int speed, boolean osc, boolean ion, int timer) {
		setId(id);
		setPid(pid);
		setName(name);
		setPlace(place);
		setOnline(isonline);
		this.setType(22);
		setOn(on);
		setTemperature(temperature);
		setSpeed(speed);
		setOsc(osc);
		setIon(ion);
		setTimer(timer);
	}
	public boolean isOn() {
		return on;
	}
	public void setOn(boolean on) {
		this.on = on;
	}
	public double getTemperature() {
		return temperature;
	}
	public void setTemperature(double temperature) {
		this.temperature = temperature;
	}
	public int getSpeed() {
		return speed;
	}
	public void setSpeed(int speed) {
		this.speed = speed;
	}
	public boolean isOsc() {
		return osc;
	}
	public void setOsc(boolean osc) {
		this.osc = osc;
	}
	public boolean isIon() {
		return ion;
	}
	public void setIon(boolean ion) {
		this.ion = ion;
	}
	public int getTimer() {
		return timer;
	}
	public void setTimer(int timer) {
		this.timer = timer;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		sb.append(super.toString()).append(", ");
		sb.append("on:").append(isOn()).append(", ");
		sb.append("temperature:").append(getTemperature()).append(", ");
		sb.append("speed:").append(getSpeed()).append(", ");
		sb.append("osc:").append(isOsc()).append(", ");
		sb.append("ion:").append(isIon()).append(", ");
		sb.append("timer:").append(getTimer()).append(")");
		return sb.toString();
	}

	@Override
	public byte[] write() throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		super.write(bos);
		// Booleans go through ByteUtils.writeBoolean and temperature through
		// ByteUtils.writeDouble. Speed and timer use OutputStream.write(int), which keeps only the
		// low 8 bits, so a timer of 260 is written as 4.
		ByteUtils.writeBoolean(bos, on);
		ByteUtils.writeDouble(bos, temperature);
		bos.write(speed);
		ByteUtils.writeBoolean(bos, osc);
		ByteUtils.writeBoolean(bos, ion);
		bos.write(timer);
		return bos.toByteArray();
	}

	@Override
	public FanDevice read(byte[] b) throws IOException {
		// Fields are assigned directly rather than through their setters. Speed and timer come
		// from InputStream.read(), which gives a value from 0 to 255, or -1 once the array runs
		// out.
		InputStream bis = new ByteArrayInputStream(b);
		super.read(bis);
		on = ByteUtils.readBoolean(bis);
		temperature = ByteUtils.readDouble(bis);
		speed = bis.read();
		osc = ByteUtils.readBoolean(bis);
		ion = ByteUtils.readBoolean(bis);
		timer = bis.read();
		return this;
	}

	@Override
	public byte[] writeState() {
		throw new IllegalStateException("Not implement");
	}

	@Override
	public Device readState(byte[] b) {
		throw new IllegalStateException("Not implement");
	}

	@Override
	public byte[] writeMask(List<Integer> para) {
		throw new IllegalStateException("Not implement");
	}

	@Override
	public List<Integer> readMask(byte[] b) {
		throw new IllegalStateException("Not implement");
	}

	@Override
	public byte[] generateState(byte[] mask, byte[] state) {
		throw new IllegalStateException("Not implement");
	}
	
	/**
	 * Changes no field, and para is not used.
	 */
	@Override
	public void defaultState(String para) {
		
	}

}
