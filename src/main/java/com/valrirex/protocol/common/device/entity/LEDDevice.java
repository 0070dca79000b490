/*
 * Holds an LED device's power entries and brightness on top of the common device fields, and
 * converts them to and from bytes. write() appends the encoded power list and a one-byte
 * brightness after the base fields. read() treats everything between the base fields and the final
 * byte as power data, so the power encoding needs no length of its own. The first power entry
 * serves as the single on/off switch for isPower(), setPower() and defaultState(). Every
 * constructor except the copy constructor sets the type code to 4.
 */
package com.valrirex.protocol.common.device.entity;

import com.valrirex.protocol.app.object.Power;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.Device;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LEDDevice extends CommonDevice {

	private static final long serialVersionUID = 7638083468951993511L;
	
	private List<Power> powerList = new ArrayList<Power>();
	private int bright;
	
	public LEDDevice() {
		super();
		this.setType(4);
	}

	/**
	 * Copies each Power into a new object, so the two devices share no entries, and takes the type
	 * from the source. The source's power list must not be null, because its size is read without
	 * a check.
	 */
	public LEDDevice(LEDDevice device) {
		this.setId(String.valueOf(device.getId()));
		this.setPid(String.valueOf(device.getPid()));
		this.setName(String.valueOf(device.getName()));
		this.setPlace(String.valueOf(device.getPlace()));
		this.setVersion(device.getVersion());
		this.setType(device.getType());
		this.setOnline(device.isOnline());
		this.setPowerList(new ArrayList<Power>());
		for (int i = 0; i < device.getPowerList().size(); i++) {
			Power p = device.getPowerList().get(i);
			this.getPowerList().add(new Power(p.getWay(), p.isOn()));
		}
		this.setBright(device.getBright());
	}
	
	public LEDDevice(String id, String pid, String name, String place, boolean isOnline, 
			List<Power> plist, int bright) {
		this.setId(id);
		this.setPid(pid);
		this.setName(name);
		this.setPlace(place);
		this.setType(4);
		this.setOnline(isOnline);
		this.setPowerList(plist);
		this.setBright(bright);
	}
	
	public List<Power> getPowerList() {
		return powerList;
	}

	public void setPowerList(List<Power> powerList) {
		this.powerList = powerList;
	}

	public int getBright() {
		return bright;
	}

	public void setBright(int bright) {
		this.bright = bright;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		sb.append(super.toString()).append(", ");
		sb.append("power:").append(getPowerList()).append(", ");
		sb.append("bright:").append(getBright()).append(")");
		return sb.toString();
	}

	@Override
	public byte[] write() throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		super.write(bos);
		bos.write(ProtocolCodec.encodePowers(getPowerList()));
		// Only the low 8 bits are written, so brightness must lie between 0 and 255 to read back
		// unchanged.
		bos.write(getBright());
		return bos.toByteArray();
	}

	@Override
	public Device read(byte[] b) throws IOException {
		// Reads the power bytes after the base fields, then brightness. If data has run out,
		// brightness becomes -1.
		InputStream bis = new ByteArrayInputStream(b);
		super.read(bis);
		// All remaining bytes except the last are power data. With 3 bytes left after the base
		// fields, 2 go to decodePowers and the last is brightness. Math.max keeps the array size
		// at 0 when nothing remains, rather than a negative size.
		byte[] powerBytes = new byte[Math.max(bis.available() - 1, 0)];
		bis.read(powerBytes);
		this.setPowerList(ProtocolCodec.decodePowers(powerBytes));
		this.setBright(bis.read());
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
	 * Looks only at the first entry; a null or empty list counts as off.
	 */
	public boolean isPower() {
		List<Power> pl = getPowerList();
		if (pl == null || pl.size() == 0) {
			return false;
		}
		return pl.get(0).isOn();
	}
	
	/**
	 * Creates a one-entry list with way 0 when there is none; otherwise it changes only the first
	 * entry.
	 */
	public void setPower(boolean b) {
		List<Power> pl = getPowerList();
		if (pl == null || pl.size() == 0) {
			pl = new ArrayList<Power>();
			pl.add(new Power(0, b));
			setPowerList(pl);
		} else {
			pl.get(0).setOn(b);
		}
	}

	@Override
	public void defaultState(String para) {
		// Only the first power entry is switched off, and para is not used.
		setPower(false);
	}

}
