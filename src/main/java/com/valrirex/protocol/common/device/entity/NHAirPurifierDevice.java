/*
 * Models an air purifier whose settings and sensor readings are packed into a 15-byte state block
 * and read back from it. writeState and readState share one byte layout: on flag, timer, ion,
 * speed, lock, filterTime as two big-endian bytes, mode, PM25 and TVOC as two big-endian bytes
 * each, temperature offset by 20, humidity and warningValue. A six-byte mask picks which leading
 * state bytes a caller wants changed. writeMask and readMask convert between that mask and a list
 * of byte positions, and generateState merges a supplied state into the current one under the
 * mask.
 */
package com.valrirex.protocol.common.device.entity;

import com.valrirex.protocol.common.device.CommonDevice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NHAirPurifierDevice extends CommonDevice {
	private static final long serialVersionUID = -2795662889367724871L;
	private boolean ion;
	private boolean lock;
	private int speed;
	private boolean on;
	/**
	 * Sent as a single byte, so only the low 8 bits survive writeState. readState reads that byte
	 * as signed, so 200 comes back as -56; speed, mode, humidity and warningValue behave the same
	 * way.
	 */
	private int timer;
	/**
	 * Sent as two bytes and rebuilt unsigned, so 0..65535 round-trips; for example, 300 travels as
	 * 0x01 0x2C.
	 */
	private int filterTime;
	private int PM25;
	private int TVOC;
	/**
	 * Goes out as (temperature + 20) in one signed byte, so only -148..107 comes back unchanged
	 * after writeState and readState.
	 */
	private int temperature;
	private int humidity;
	private int warningValue;
	private int mode;

	public int getWarningValue() {
		return warningValue;
	}

	public void setWarningValue(int warningValue) {
		this.warningValue = warningValue;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public boolean isIon() {
		return ion;
	}

	public boolean isLock() {
		return lock;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
	}

	public void setIon(boolean ion) {
		this.ion = ion;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getTimer() {
		return timer;
	}

	public void setTimer(int timer) {
		this.timer = timer;
	}

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

	public int getFilterTime() {
		return filterTime;
	}

	public void setFilterTime(int filterTime) {
		this.filterTime = filterTime;
	}

	public int getTVOC() {
		return TVOC;
	}

	public void setTVOC(int tVOC) {
		TVOC = tVOC;
	}

	public int getHumidity() {
		return humidity;
	}

	public void setHumidity(int humidity) {
		this.humidity = humidity;
	}

	public int getTemperature() {
		return temperature;
	}

	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}

	public int getPM25() {
		return PM25;
	}

	public void setPM25(int pM25) {
		PM25 = pM25;
	}

	/**
	 * Only the device type is set; every setting and reading starts at zero or false.
	 */
	public NHAirPurifierDevice() {
		setType(25);
	}

	/**
	 * Sets the control fields only; filterTime and the sensor readings keep their zero defaults.
	 */
	public NHAirPurifierDevice(String id, String pid, String name,
			String place, boolean online, boolean on, int timer, int speed,
			boolean ion, boolean lock, int mode) {
		setType(25);
		setId(id);
		setPid(pid);
		setName(name);
		setPlace(place);
		setOnline(online);
		setOn(on);
		setTimer(timer);
		setSpeed(speed);
		setIon(ion);
		setLock(lock);
		setMode(mode);
	}

	public NHAirPurifierDevice(String id, String pid, String name,
			String place, boolean online, boolean on, int timer, int speed,
			boolean ion, boolean lock, int mode, int filterTime, int pM25,
			int temperature, int humidity, int tvoc, int warningValue) {
		setType(25);
		setId(id);
		setPid(pid);
		setName(name);
		setPlace(place);
		setOnline(online);
		setOn(on);
		setTimer(timer);
		setSpeed(speed);
		setIon(ion);
		setLock(lock);
		setMode(mode);
		setFilterTime(filterTime);
		setPM25(pM25);
		setTemperature(temperature);
		setHumidity(humidity);
		setTVOC(tvoc);
		setWarningValue(warningValue);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('(');
		sb.append(super.toString());
		sb.append(", on:").append(isOn());
		sb.append(", timer:").append(getTimer());
		sb.append(", ion:").append(isIon());
		sb.append(", speed:").append(getSpeed());
		sb.append(", lock:").append(isLock());
		sb.append(", filterTime:").append(getFilterTime());
		sb.append(", mode:").append(getMode());

		sb.append(", PM25:").append(getPM25());
		sb.append(", TVOC:").append(getTVOC());
		sb.append(", temperature:").append(getTemperature());
		sb.append(", humidity:").append(getHumidity());
		sb.append(", warning_value:").append(getWarningValue());
		sb.append(')');
		return sb.toString();
	}

	@Override
	public byte[] writeState() {
		// The size and byte order here must match readState and the first six positions that
		// generateState merges.
		byte[] stateByte = new byte[15];
		int off = 0;
		if (isOn()) {
			// readState treats any nonzero first byte as on, so only 0x80 and 0 are ever sent.
			stateByte[off++] = -128; // 0x80
		} else {
			stateByte[off++] = 0;
		}
		stateByte[off++] = (byte) (getTimer());
		stateByte[off++] = (byte) (isIon() ? 1 : 0);
		stateByte[off++] = (byte) (getSpeed());
		stateByte[off++] = (byte) (isLock() ? 1 : 0);
		int filterTime = getFilterTime();
		// High byte first; the int is cut to its low 16 bits.
		stateByte[off++] = (byte) (filterTime >>> 8);
		stateByte[off++] = (byte) (filterTime);
		stateByte[off++] = (byte) (getMode());

		int pm25 = getPM25();
		stateByte[off++] = (byte) (pm25 >>> 8);
		stateByte[off++] = (byte) (pm25);
		int tvoc = getTVOC();
		stateByte[off++] = (byte) (tvoc >>> 8);
		stateByte[off++] = (byte) (tvoc);
		// Shifted by 20 before the byte cast, so 25 goes out as 45 and -5 goes out as 15.
		stateByte[off++] = (byte) (getTemperature() + 20);
		stateByte[off++] = (byte) (getHumidity());
		stateByte[off++] = (byte) (getWarningValue());
		return stateByte;
	}

	@Override
	public NHAirPurifierDevice readState(byte[] data) {
		// Expects at least 15 bytes in writeState's order. A shorter array raises
		// ArrayIndexOutOfBoundsException part way through, after the earlier fields are already
		// set.
		int off = 0;
		if (data[off++] == 0) {
			setOn(false);
		} else {
			setOn(true);
		}
		setTimer(data[off++]);
		if (data[off++] == 0) {
			setIon(false);
		} else {
			setIon(true);
		}
		setSpeed(data[off++]);
		if (data[off++] == 0) {
			setLock(false);
		} else {
			setLock(true);
		}
		// Each byte is masked with 0xff before combining, so a high byte of 0x80 or more does not
		// sign-extend.
		setFilterTime(0 | ((data[off++] & 0xff) << 8) | (data[off++] & 0xff));
		setMode(data[off++]);
		setPM25(0 | ((data[off++] & 0xff) << 8) | (data[off++] & 0xff));
		setTVOC(0 | ((data[off++] & 0xff) << 8) | (data[off++] & 0xff));
		// Reverses the +20 offset, so byte 45 gives 25.
		setTemperature(data[off++] - 20);
		setHumidity(data[off++]);
		setWarningValue(data[off++]);
		return this;
	}

	@Override
	public byte[] writeMask(List<Integer> maskList) {
		// One byte for each leading state byte; 0xFF (-1) marks that byte as selected.
		byte[] maskByte = new byte[6];
		if (maskList != null && maskList.size() != 0) {
			Iterator<Integer> iter = maskList.iterator();
			while (iter.hasNext()) {
				int pos = iter.next();
				// Positions above 5 are dropped silently, and a duplicate just sets the same byte
				// again.
				if (pos > 5)
					continue;
				maskByte[pos] = -1;
			}
		} else {
			// A null or empty list selects all six bytes.
			for (int di = 0; di < 6; di++) {
				maskByte[di] = -1;
			}
		}
		return maskByte;
	}

	@Override
	public List<Integer> readMask(byte[] maskByte) throws IOException {
		List<Integer> maskList = null;
		int maskLen = maskByte == null ? 0 : maskByte.length;
		// A null mask, or a mask of any length other than 6, is rejected.
		if (maskLen != 6) {
			throw new IOException("Parameter illeagal");
		}
		maskList = new ArrayList<Integer>();
		for (int i = 0; i < maskByte.length; i++) {
			// Only a full 0xFF byte counts; a partly set byte such as 0x0F is not reported.
			if (maskByte[i] == -1) {
				maskList.add(i);
			}
		}
		return maskList;
	}

	@Override
	public byte[] generateState(byte[] mask, byte[] state) throws IOException {
		// Starts from the current fields, so bytes that are not selected keep their present
		// values.
		byte[] nowStateByte = writeState();

		// With no mask or no state, the current state is returned unchanged.
		if (mask == null || state == null) {
			return nowStateByte;
		} else if (mask.length != 6
				|| nowStateByte.length != state.length) {
			throw new IOException("Parameter illeagal");
		}
		// The loop covers only the first six of the 15 state bytes, so filterTime's low byte, mode
		// and all sensor bytes always come from the current state. For example, writeMask([1])
		// gives {0,-1,0,0,0,0}, and with state[1]=30 only the timer byte becomes 30.
		for (int i = 0; i < mask.length; i++) {
			// Where a mask bit is 1 the bit comes from the supplied state; where it is 0 the current
			// bit is kept.
			nowStateByte[i] = (byte) ((nowStateByte[i] & (~mask[i])) | (mask[i] & state[i]));
		}
		return nowStateByte;
	}

	/**
	 * arg is ignored and no field is reset.
	 */
	@Override
	public void defaultState(String arg) {
	}

}
