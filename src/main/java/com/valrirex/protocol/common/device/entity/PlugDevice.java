/*
 * Models a switch with one or more ways, where each way is a Power entry holding a way number and
 * an on flag. ProtocolCodec turns the power list into bytes and back, both for the record after
 * the CommonDevice header (write/read) and for the state block (writeState/readState). Masks are
 * two bytes: the first is always 0xFF, and the second has one bit per way with way 0 at the top
 * bit. generateState merges a supplied state into the current one under such a mask, while isPower
 * and setPower treat the first list entry as the single switch.
 */
package com.valrirex.protocol.common.device.entity;

import com.valrirex.protocol.app.object.Power;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.device.CommonDevice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlugDevice extends CommonDevice {

	private static final long serialVersionUID = -6391103832361848685L;

	/**
	 * setPowerList stores the caller's list without copying it, whereas the copy constructor
	 * builds new Power objects.
	 */
	private List<Power> powerList = new ArrayList<Power>();

	public PlugDevice() {
		setType(0);
	}

	/**
	 * Rebuilds each Power from its way and on flag, so toggling a way in the copy leaves the
	 * original's entries untouched.
	 */
	public PlugDevice(PlugDevice o) {
		setId(o.getId() == null ? null : String.valueOf(o.getId()));
		setPid(o.getPid() == null ? null : String.valueOf(o.getPid()));
		setName(o.getName() == null ? null : String.valueOf(o.getName()));
		setPlace(o.getPlace() == null ? null : String.valueOf(o.getPlace()));
		setVersion(o.getVersion());
		setType(o.getType());
		setOnline(o.isOnline());
		powerList = new ArrayList<Power>();
		for (int i = 0; i < o.powerList.size(); i++) {
			Power p = o.powerList.get(i);
			powerList
					.add(new Power(p.getWay(), p.isOn()));
		}
	}

	public PlugDevice(String id, String pid, String name,
			String place, boolean online, List<Power> powerList) {
		setType(0);
		setId(id);
		setPid(pid);
		setName(name);
		setPlace(place);
		setOnline(online);
		setPowerList(powerList);
	}

	public List<Power> getPowerList() {
		return powerList;
	}

	public void setPowerList(List<Power> powerList) {
		this.powerList = powerList;
	}
	
	/**
	 * A null or empty list reads as off; otherwise only the first entry is checked.
	 */
	public boolean isPower() {
		List<Power> p = getPowerList();
		if (p == null || p.size() == 0) {
			return false;
		}
		return p.get(0).isOn();
	}

	public void setPower(boolean b) {
		List<Power> p = getPowerList();
		// With no entries, a single way 0 is created; otherwise only the first entry changes.
		if (p == null || p.size() == 0) {
			p = new ArrayList<Power>();
			p.add(new Power(0, b));
			setPowerList(p);
			return;
		}
		p.get(0).setOn(b);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('(');
		sb.append(super.toString());
		sb.append(", powerList:").append(getPowerList());
		sb.append(')');
		return sb.toString();
	}

	@Override
	public byte[] write() throws IOException {
		ByteArrayOutputStream byos = new ByteArrayOutputStream();
		// The header comes first and then the encoded powers; read consumes them in the same
		// order.
		super.write(byos);
		byos.write(ProtocolCodec.encodePowers(this.powerList));
		return byos.toByteArray();
	}

	@Override
	public PlugDevice read(byte[] data) throws IOException {
		ByteArrayInputStream byis = new ByteArrayInputStream(data);
		super.read(byis);
		// The power block is taken as two bytes, the same minimum that readState demands; if fewer
		// bytes remain, the unfilled ones stay zero.
		byte[] l = new byte[2];
		byis.read(l);
		setPowerList(ProtocolCodec.decodePowers(l));
		return this;
	}

	@Override
	public byte[] writeState() throws IOException {
		List<Power> ps = getPowerList();
		// A null list is rejected, but an empty one is passed on to the codec.
		if (ps == null) {
			throw new IOException("Parameter illeagal");
		}
		return ProtocolCodec.encodePowers(ps);
	}

	@Override
	public PlugDevice readState(byte[] data) throws IOException {
		if (data == null || data.length < 2) {
			throw new IOException("Data is illeagal");
		}
		setPowerList(ProtocolCodec.decodePowers(data));
		return this;
	}

	@Override
	public byte[] writeMask(List<Integer> maskList) throws IOException {
		byte[] maskByte = new byte[2];
		// The first mask byte is always fully selected.
		maskByte[0] = -1;
		// A null or empty list selects all eight ways.
		if (maskList == null || maskList.size() == 0) {
			maskByte[1] = -1;
			return maskByte;
		}
		Iterator<Integer> iter = maskList.iterator();
		while (iter.hasNext()) {
			int pos = iter.next();
			// Only ways 0..7 fit in the single bit byte, and higher ones are skipped. For example,
			// [0, 2] sets 0x80 | 0x20, which gives 0xA0.
			if (pos > 7)
				continue;
			// way 0 is the highest bit of the second byte
			maskByte[1] = (byte) (maskByte[1] | (1 << (7 - pos)));
		}
		return maskByte;
	}

	@Override
	public List<Integer> readMask(byte[] maskByte) throws IOException {
		List<Integer> maskList = null;
		int maskLen = maskByte == null ? 0 : maskByte.length;
		// The mask must be exactly two bytes, and only the second byte is decoded.
		if (maskLen != 2) {
			throw new IOException("Parameter illeagal");
		}
		maskList = new ArrayList<Integer>();

		byte mask = maskByte[1];

		// Scans from the top bit down, so ways come out in ascending order; 0xA0 yields [0, 2].
		for (int li = 7; li >= 0; li--) {
			// The shift sign-extends, but masking with 0x1 keeps only the bit being tested.
			byte statusFlag = (byte) ((mask >> li) & 0x1);
			if (statusFlag == 0x1) {
				maskList.add((7 - li));
			}
		}
		return maskList;
	}

	@Override
	public byte[] generateState(byte[] mask, byte[] state) throws IOException {
		byte[] nowStateByte = writeState();
		if (mask == null || state == null) {
			return nowStateByte;
		} else if (mask.length != state.length
				|| nowStateByte.length != state.length) {
			throw new IOException("Parameter illeagal");
		}
		for (int i = 0; i < nowStateByte.length; i++) {
			// Bits selected by the mask come from state, and the rest come from the current value.
			nowStateByte[i] = (byte) ((nowStateByte[i] & (~mask[i])) | (mask[i] & state[i]));
		}

		return nowStateByte;
	}

	@Override
	public void defaultState(String arg) {
		try {
			if (arg != null) {
				// arg is a way count. A value from 1 to 8 gives that many ways numbered from 0,
				// all off; for example, "3" gives ways 0, 1 and 2.
				Integer stateLength = Integer.valueOf(arg);
				if (stateLength > 0 && stateLength <= 8) {
					List<Power> ps = new ArrayList<Power>();
					for (int i = 0; i < stateLength; i++) {
						Power p = new Power(i, false);
						ps.add(p);
					}
					setPowerList(ps);
					return;
				} 
			}
		} catch (Exception e) {
		}
		// A null, non-numeric or out-of-range arg ends here, since parse errors are swallowed
		// above. The first existing way is turned off, or a single off way 0 is created.
		setPower(false);
	}
}
