/*
 * Models an air purifier's settings and sensor readings and converts them to and from an 18-byte
 * state array, plus a 5-byte mask that selects which of the first five state bytes an update may
 * change. writeState() packs the fields at fixed offsets, and readState() unpacks the same offsets
 * into this instance. writeMask() and readMask() translate between a list of byte indices and the
 * mask. generateState() overlays an incoming state onto the current writeState() output through
 * that mask. Every constructor sets the type code to 24.
 */
package com.valrirex.protocol.common.device.entity;

import com.valrirex.protocol.common.device.CommonDevice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AirPurifierDevice extends CommonDevice {

	private static final long serialVersionUID = -2795662889367724871L;

	private boolean on;
	private int timer;
	private boolean ion;
	private int speed;
	private int clearOperation;
	private int working_time;
	private int filter_time;
	private int vitalight_time;
	private int PM25;
	private int TVOC;
	private int humidity;
	private int temperature;
	private int typeNumber;

	public int getTypeNumber() {
		return typeNumber;
	}

	public void setTypeNumber(int typeNumber) {
		this.typeNumber = typeNumber;
	}

	public boolean isIon() {
		return ion;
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

	public int getVitalight_time() {
		return vitalight_time;
	}

	public void setVitalight_time(int vitalight_time) {
		this.vitalight_time = vitalight_time;
	}

	public int getFilter_time() {
		return filter_time;
	}

	public void setFilter_time(int filter_time) {
		this.filter_time = filter_time;
	}

	public int getWorking_time() {
		return working_time;
	}

	public void setWorking_time(int working_time) {
		this.working_time = working_time;
	}

	public int getClearOperation() {
		return clearOperation;
	}

	public void setClearOperation(int clearOperation) {
		this.clearOperation = clearOperation;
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

	public AirPurifierDevice() {
		this.setType(24);
	}

	public AirPurifierDevice(String id, String pid, String name, String place,
			String version, boolean online, boolean on, int timer, int speed,
			boolean ion) {
		this.setType(24);
		setId(id);
		setPid(pid);
		setName(name);
		setPlace(place);
		setOnline(online);
		setOn(on);
		setTimer(timer);
		setSpeed(speed);
		setIon(ion);
	}

	public AirPurifierDevice(String id, String pid, String name, String place,
			boolean online, boolean on, int timer, int speed, boolean ion,
			int PM25, int temperature, int humidity, int TVOC, int typeNumber) {
		this.setType(24);
		setId(id);
		setPid(pid);
		setName(name);
		setPlace(place);
		setOnline(online);
		setOn(on);
		setTimer(timer);
		setSpeed(speed);
		setIon(ion);
		setPM25(PM25);
		setTemperature(temperature);
		setHumidity(humidity);
		setTVOC(TVOC);
		this.setTypeNumber(typeNumber);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		sb.append(super.toString()).append(", ");
		sb.append("on:").append(isOn()).append(", ");
		sb.append("timer:").append(getTimer()).append(", ");
		sb.append("ion:").append(isIon()).append(", ");
		sb.append("speed:").append(getSpeed()).append(", ");
		sb.append("clearOperation:").append(getClearOperation()).append(", ");
		sb.append("working_time:").append(getWorking_time()).append(", ");
		sb.append("filter_time:").append(getFilter_time()).append(", ");
		sb.append("vitalight_time:").append(getVitalight_time()).append(", ");
		sb.append("PM25:").append(getPM25()).append(", ");
		sb.append("temperature:").append(getTemperature()).append(", ");
		sb.append("humidity:").append(getHumidity()).append(", ");
		sb.append("TVOC:").append(getTVOC()).append(", ");
		sb.append("typeNumber:").append(getTypeNumber()).append(")");
		return sb.toString();
	}

	@Override
	public byte[] writeState() {
		// Byte 0 is the on flag (0x80 or 0x00). Bytes 1 to 4 are timer, ion (0x01 or 0x00), speed
		// and clearOperation. Bytes 5 to 14 hold five 16-bit big-endian values, and bytes 15 to 17
		// are temperature, humidity and typeNumber. Each single-byte cast keeps only the low 8
		// bits.
		byte[] b = new byte[18];
		if (isOn()) {
			b[0] = (byte) 0x80;
		} else {
			b[0] = (byte) 0x00;
		}
		b[1] = (byte) getTimer();
		b[2] = (byte) (isIon() ? 0x01 : 0x00);
		b[3] = (byte) getSpeed();
		b[4] = (byte) getClearOperation();
		int temp;
		temp = getFilter_time();
		// The high byte comes first, then the low byte, so a filter time of 300 gives 0x01 then
		// 0x2C. Bits above 16 are dropped.
		b[5] = (byte) (temp >>> 8);
		b[6] = (byte) (temp >>> 0);

		temp = getVitalight_time();
		b[7] = (byte) (temp >>> 8);
		b[8] = (byte) (temp >>> 0);

		temp = getWorking_time();
		b[9] = (byte) (temp >>> 8);
		b[10] = (byte) (temp >>> 0);

		temp = getPM25();
		b[11] = (byte) (temp >>> 8);
		b[12] = (byte) (temp >>> 0);

		temp = getTVOC();
		b[13] = (byte) (temp >>> 8);
		b[14] = (byte) (temp >>> 0);

		// Stored with an offset of 20, so a temperature of 25 is written as 45; readState
		// subtracts the 20 again.
		b[15] = (byte) (getTemperature() + 20);
		b[16] = (byte) (getHumidity());
		b[17] = (byte) (getTypeNumber());

		return b;
	}

	/**
	 * b must hold at least 18 bytes, or an ArrayIndexOutOfBoundsException is thrown. Fields are
	 * filled in the same offsets that writeState uses.
	 */
	@Override
	public AirPurifierDevice readState(byte[] b) {
		// A char is an unsigned 16-bit value, so each rebuilt two-byte field comes out between 0
		// and 65535.
		char temp;
		// Any nonzero byte counts as on, not only the 0x80 that writeState produces.
		if (b[0] == 0x00) {
			setOn(false);
		} else {
			setOn(true);
		}
		// Single bytes are taken as signed Java bytes, giving -128 to 127, so a stored 0xC8 reads
		// as -56.
		setTimer(b[1]);
		if (b[2] == 0x00) {
			setIon(false);
		} else {
			setIon(true);
		}
		setSpeed(b[3]);
		setClearOperation(b[4]);

		temp = 0;
		// The & 0xFF drops the sign, so 0x80 adds 128 rather than -128. The shift then moves that
		// value into the high byte before the low byte is ORed in.
		temp |= b[5] & 0xFF;
		temp = (char) (temp << 8);
		temp |= b[6] & 0xFF;
		setFilter_time(temp);

		temp = 0;
		temp |= b[7] & 0xFF;
		temp = (char) (temp << 8);
		temp |= b[8] & 0xFF;
		setVitalight_time(temp);

		temp = 0;
		temp |= b[9] & 0xFF;
		temp = (char) (temp << 8);
		temp |= b[10] & 0xFF;
		setWorking_time(temp);

		temp = 0;
		temp |= b[11] & 0xFF;
		temp = (char) (temp << 8);
		temp |= b[12] & 0xFF;
		setPM25(temp);

		temp = 0;
		temp |= b[13] & 0xFF;
		temp = (char) (temp << 8);
		temp |= b[14] & 0xFF;
		setTVOC(temp);

		setTemperature(b[15] - 20);
		setHumidity(b[16]);
		setTypeNumber(b[17]);

		return this;
	}

	@Override
	public byte[] writeMask(List<Integer> para) {
		// Each mask byte is 0xFF when its state byte may change and 0x00 otherwise. A null or
		// empty list selects all five bytes. Indices above 4 are ignored, a duplicate just sets
		// the same byte again, and a negative index throws ArrayIndexOutOfBoundsException. For
		// example, [0, 3] gives FF 00 00 FF 00.
		byte[] b = new byte[5];
		if (para == null || para.size() == 0) {
			for (int i = 0; i < 5; i++)
				b[i] = (byte) 0xFF;
		} else {
			for (Integer i : para) {
				int k = i.intValue();
				if (k <= 4) {
					b[k] = (byte) 0xFF;
				}
			}
		}
		return b;
	}

	@Override
	public List<Integer> readMask(byte[] b) throws IOException {
		// Accepts exactly 5 bytes. It lists, in ascending order, the indices whose byte is exactly
		// 0xFF, so a partial byte such as 0x80 is not reported.
		if (b == null || b.length != 5) {
			throw new IOException("Parameter illeagal");
		}
		List<Integer> para = new ArrayList<Integer>();
		for (int i = 0; i < b.length; i++) {
			if (b[i] == (byte) 0xFF) {
				para.add(i);
			}
		}
		return para;
	}

	@Override
	public byte[] generateState(byte[] mask, byte[] state) throws IOException {
		// The current state is built first, so a null mask or a null state returns the current 18
		// bytes unchanged.
		byte[] oldState = writeState();
		if (mask == null || state == null) {
			return oldState;
		}
		// state must be as long as the writeState() output, which is 18 bytes. For example, mask
		// FF 00 00 00 00 with an incoming byte 0 of 0x00 switches an on device's byte 0 to 0x00
		// and leaves everything else as it is.
		if (mask.length != 5 || oldState.length != state.length) {
			throw new IOException("Parameter illeagal");
		}
		for (int i = 0; i < mask.length; i++) {
			// Where a mask bit is set the incoming bit is taken; where it is clear the current bit
			// is kept. Only the first 5 bytes are merged, and bytes 5-17 always keep the current
			// values.
			oldState[i] = (byte) (((~mask[i]) & oldState[i]) | (mask[i] & state[i]));
		}
		return oldState;
	}

	@Override
	public void defaultState(String para) {
		// Resets only the stored temperature, to 20. para and all other fields are left as they
		// are.
		temperature = 20;
	}

}
