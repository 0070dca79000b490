/*
 * Holds control values for a TYPE_NUODE device as public fields that callers read and write
 * directly, with no getters, setters or validation. The CODE_ constants are one-byte command
 * codes. Those from 0x80 upward are cast so they fit a signed byte; for example, CODE_QUERY is
 * -96. The state and mask overrides all throw IllegalStateException and defaultState changes
 * nothing, so these objects never go through the byte-state path.
 */
package com.valrirex.protocol.common.device.entity;

import com.valrirex.protocol.app.object.device.NuodeDeviceStatus;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.Device;

import java.util.List;

public class NuodeDevice extends CommonDevice {

	private static final long serialVersionUID = -6397639012128259990L;

	public static final byte CODE_QUERY = (byte)0xa0;
	public static final byte CODE_QUERY_SN_LIST = (byte)0xaa;
	public static final byte CODE_QUERY_SN_LIST_VERSION = (byte)0xab;
	public static final byte CODE_SN_LIST = (byte)0xac;
	public static final byte CODE_SWITCH = (byte)0x0a;
	public static final byte CODE_RGB = (byte)0x0b;
	public static final byte CODE_LIGHT = (byte)0x0c;
	public static final byte CODE_RGB_CW = (byte)0x0d;
	public static final byte CODE_CW = (byte)0x0e;
	public static final byte CODE_SPEED = (byte)0x0f;
	public static final byte CODE_SCENE = (byte)0x10;

	public static final int TYPE_NUODE = 20;
	
	/**
	 * Most values, the colour channels included, are kept as strings, and this class checks none
	 * of their ranges.
	 */
	public boolean kg;
	public String r1;
	public String g1;
	public String b1;
	public String light;
	public String c1;
	public String cw2;
	public String w1;
	public String speed;
	public String scene;
	public int controlType;
	public String productCode;
	public NuodeDeviceStatus nuodeStatus;
	public String groupNum;
	public String rgb2;

	/**
	 * The constructor sets the device type only; every field starts at its Java default.
	 */
	public NuodeDevice() {
		setType(TYPE_NUODE);
	}

	@Override
	public String toString() {
		// The built text is not used; the parent's description is returned.
		StringBuilder sb = new StringBuilder();
		sb.append('(');
		sb.append("controlType:").append(controlType);
		sb.append(", kg:").append(kg);
		sb.append(", r1:").append(r1);
		sb.append(", g1:").append(g1);
		sb.append(", b1:").append(b1);
		sb.append(", rgb2:").append(rgb2);
		sb.append(", speed:").append(speed);
		sb.append(", c1:").append(c1);
		sb.append(", w1:").append(w1);
		sb.append(", cw2:").append(cw2);
		sb.append(')');
		return super.toString();
	}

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
	 * arg is ignored and no field is reset.
	 */
	@Override
	public void defaultState(String arg) {
	}
}
