/*
 * Holds a device whose power state is a list of Power entries, together with mode and key strings
 * and a switchNum value, and converts them to and from bytes. The first entry of the power list
 * acts as the single on/off switch for isPower(), setPower() and defaultState(). write() and
 * read() share one byte order after the base fields, and read() returns this instance. Every
 * constructor except the copy constructor sets the type code to 21.
 */
package com.valrirex.protocol.common.device.entity;

import com.valrirex.protocol.app.object.Power;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.Device;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class IRDevice extends CommonDevice {

	private static final long serialVersionUID = -2541753132934406165L;
	
	/**
	 * Starts as an empty list, but setPowerList() can replace it with null; isPower() and
	 * setPower() both handle that case.
	 */
	private List<Power> powerList = new ArrayList<Power>();
	
	@Deprecated
	private Integer switchNum;
	
	private String mode;
	private String key;
	
	public IRDevice() {
		this.setType(21);
	}

	/**
	 * Copies the power list into new Power objects, so later changes to either device do not reach
	 * the other. new String throws NullPointerException on null, so the source's id, pid, key,
	 * mode, name and place must all be set.
	 */
	public IRDevice(IRDevice device) {
		this.setType(device.getType());
		this.setId(new String(device.getId()));
		this.setPid(new String(device.getPid()));
		this.setKey(new String(device.getKey()));
		this.setMode(new String(device.getMode()));
		this.setName(new String(device.getName()));
		this.setOnline(device.isOnline());
		this.setPlace(new String(device.getPlace()));
		this.setVersion(device.getVersion());
		this.setPowerList(new ArrayList<Power>());
		if (device.getPowerList() != null) {
			for (int i = 0; i < device.getPowerList().size(); i++) {
				Power p = device.getPowerList().get(i);
				this.getPowerList().add(new Power(p.getWay(), p.isOn()));
			}
		}
	}
	
	public IRDevice(String mode, String key) {
		this.setType(21);
		this.setMode(mode);
		this.setKey(key);
	}
	
	public IRDevice(String id, String pid, String name, String place, boolean isOnline, 
			List<Power> plist, String mode, String key) {
		this.setType(21);
		this.setId(id);
		this.setPid(pid);
		this.setName(name);
		this.setPlace(place);
		this.setOnline(isOnline);
		this.setPowerList(plist);
		this.setMode(mode);
		this.setKey(key);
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
	 * When the list is missing or empty, it is replaced by a new list holding a single way-0
	 * entry. Otherwise only the first entry changes, and any other entries keep their state.
	 */
	public void setPower(boolean b) {
		List<Power> pl = getPowerList();
		if (pl == null || pl.size() == 0) {
			pl = new ArrayList<Power>();
			pl.add(new Power(0, b));
			setPowerList(pl);
			return;
		}
		pl.get(0).setOn(b);
	}
	
	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public List<Power> getPowerList() {
		return powerList;
	}

	public void setPowerList(List<Power> powerList) {
		this.powerList = powerList;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		sb.append(super.toString()).append(", ");
		sb.append("power:").append(getPowerList()).append(", ");
		sb.append("switchNum:").append(getSwitchNum()).append(", ");
		sb.append("mode:").append(getMode()).append(", ");
		sb.append("key:").append(getKey()).append(")");
		return sb.toString();
	}

	@Override
	public byte[] write() throws IOException {
		// Bytes after the base fields: two power bytes, switchNum as one byte, then mode and key
		// through ByteUtils.writeString. read() consumes them in this order.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		super.write(bos);
		bos.write(ProtocolCodec.encodePowers(getPowerList()));
		// getSwitchNum() substitutes 0 for null, so unboxing here does not fail. Only the low 8
		// bits are written.
		bos.write(getSwitchNum());
		ByteUtils.writeString(bos, getMode());
		ByteUtils.writeString(bos, getKey());
		return bos.toByteArray();
	}

	@Override
	public Device read(byte[] b) throws IOException {
		InputStream bis = new ByteArrayInputStream(b);
		super.read(bis);
		// Exactly two bytes are taken for the powers. If fewer remain, the read fills only part of
		// the array and the rest stays 0, and switchNum then reads as -1.
		byte[] powerBytes = new byte[2];
		bis.read(powerBytes);
		this.setPowerList(ProtocolCodec.decodePowers(powerBytes));
		this.setSwitchNum(bis.read());
		this.setMode(ByteUtils.readString(bis));
		this.setKey(ByteUtils.readString(bis));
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

	public Integer getSwitchNum() {
		// Stores 0 the first time the value is unset, so toString() and write() always get a
		// number.
		if (switchNum == null)
			switchNum = new Integer(0);
		return switchNum;
	}

	public void setSwitchNum(Integer switchNum) {
		this.switchNum = switchNum;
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
	
	@Override
	public void defaultState(String para) {
		// Switches off the first power entry, creating a one-entry list if there is none. para is
		// not used.
		setPower(false);
	}

}
