/*
 * Models a metered socket with an on flag and five double readings. write appends these after the
 * CommonDevice header through ByteUtils, and read takes them back in the same order, so the two
 * sequences must stay aligned. The state, mask and merge overrides throw IllegalStateException,
 * and defaultState only switches the socket off.
 */
package com.valrirex.protocol.common.device.entity;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.Device;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class PowerSocket extends CommonDevice {
	private static final long serialVersionUID = 5100453786653687149L;
	private boolean on;
	private double realTimePower;
	private double voltage;
	private double electricCurrent;
	private double powerFactor;
	private double powerConsumption;

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

	public double getRealTimePower() {
		return realTimePower;
	}

	public void setRealTimePower(double realTimePower) {
		this.realTimePower = realTimePower;
	}

	public double getVoltage() {
		return voltage;
	}

	public void setVoltage(double voltage) {
		this.voltage = voltage;
	}

	public double getElectricCurrent() {
		return electricCurrent;
	}

	public void setElectricCurrent(double electricCurrent) {
		this.electricCurrent = electricCurrent;
	}

	public double getPowerFactor() {
		return powerFactor;
	}

	public void setPowerFactor(double powerFactor) {
		this.powerFactor = powerFactor;
	}

	public double getPowerConsumption() {
		return powerConsumption;
	}

	public void setPowerConsumption(double powerConsumption) {
		this.powerConsumption = powerConsumption;
	}

	/**
	 * Only the type is set; the flag starts at false and the readings at 0.0.
	 */
	public PowerSocket() {
		setType(1);
	}

	/**
	 * Unlike the no-argument constructor, this one also sets the inherited icon version and icon
	 * URL.
	 */
	public PowerSocket(String id, String pid, String name, String place,
			boolean online, boolean on, double realTimePower, double voltage,
			double electricCurrent, double powerFactor,
			double powerConsumption, int iconVer, String iconUrl) {
		setType(1);
		setId(id);
		setPid(pid);
		setName(name);
		setPlace(place);
		setOnline(online);
		setOn(on);
		setRealTimePower(realTimePower);
		setVoltage(voltage);
		setElectricCurrent(electricCurrent);
		setPowerFactor(powerFactor);
		setPowerConsumption(powerConsumption);
		setIconVer(iconVer);
		setIconUrl(iconUrl);
	}

	/**
	 * This type has no byte-state form, so a call here fails with IllegalStateException, as do the
	 * mask and merge overrides below.
	 */
	@Override
	public byte[] writeState() {
		throw new IllegalStateException("Not implement");
	}

	@Override
	public Device readState(byte[] data) {
		throw new IllegalStateException("Not implement");
	}

	@Override
	public byte[] writeMask(List<Integer> maskList) {
		throw new IllegalStateException("Not implement");
	}

	@Override
	public List<Integer> readMask(byte[] maskByte) {
		throw new IllegalStateException("Not implement");
	}

	@Override
	public byte[] generateState(byte[] mask, byte[] state) {
		throw new IllegalStateException("Not implement");
	}

	/**
	 * The on flag is labelled switchStatus in this text.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('(');
		sb.append(super.toString());
		sb.append(", switchStatus:").append(isOn());
		sb.append(", realTimePower:").append(getRealTimePower());
		sb.append(", voltage:").append(getVoltage());
		sb.append(", electricCurrent:").append(getElectricCurrent());
		sb.append(", powerFactor:").append(getPowerFactor());
		sb.append(", powerConsumption:").append(getPowerConsumption());
		sb.append(')');
		return sb.toString();
	}

	@Override
	public void defaultState(String arg) {
		// arg is ignored and the readings are left as they are.
		setOn(false);
	}

	@Override
	public byte[] write() throws IOException {
		ByteArrayOutputStream byos = new ByteArrayOutputStream();
		super.write(byos);
		// The field order after the header is: on flag, realTimePower, voltage, electricCurrent,
		// powerFactor, powerConsumption. read must follow this order exactly, or the doubles land
		// in the wrong fields.
		ByteUtils.writeBoolean(byos, isOn());
		ByteUtils.writeDouble(byos, getRealTimePower());
		ByteUtils.writeDouble(byos, getVoltage());
		ByteUtils.writeDouble(byos, getElectricCurrent());
		ByteUtils.writeDouble(byos, getPowerFactor());
		ByteUtils.writeDouble(byos, getPowerConsumption());
		return byos.toByteArray();
	}

	@Override
	public PowerSocket read(byte[] data) throws IOException {
		// Fills this object in place from write's output and returns it. super.read must consume
		// the header first so that the stream sits at the on flag.
		ByteArrayInputStream byis = new ByteArrayInputStream(data);
		super.read(byis);
		setOn(ByteUtils.readBoolean(byis));
		setRealTimePower(ByteUtils.readDouble(byis));
		setVoltage(ByteUtils.readDouble(byis));
		setElectricCurrent(ByteUtils.readDouble(byis));
		setPowerFactor(ByteUtils.readDouble(byis));
		setPowerConsumption(ByteUtils.readDouble(byis));
		return this;
	}
}
