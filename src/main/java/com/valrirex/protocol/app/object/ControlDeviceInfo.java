/*
 * Describes one remote-control request, either for a CommonDevice with an optional list of
 * ctrlStaIdx indices or for a RawDevice with a mask string. Each constructor fills only one of
 * these two shapes and leaves the other fields null. toString prints all four fields together, so
 * either shape can be read from its output.
 */
package com.valrirex.protocol.app.object;

import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.RawDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求远程控制设备类
 * <p>简述：请求控制设备
 */
public class ControlDeviceInfo extends BaseObject {

	private static final long serialVersionUID = -1917389469857588461L;
	private List<Integer> ctrlStaIdx;
	private CommonDevice device;
	private RawDevice rawDevice;
	private String mask;
	
	public String getMask() {
		return mask;
	}

	public void setMask(String mask) {
		this.mask = mask;
	}

	public RawDevice getRawDevice() {
		return rawDevice;
	}

	public void setRawDevice(RawDevice rawDevice) {
		this.rawDevice = rawDevice;
	}

	public CommonDevice getDevice() {
		return device;
	}

	public void setDevice(CommonDevice device) {
		this.device = device;
	}

	public List<Integer> getCtrlStaIdx() {
		return ctrlStaIdx;
	}

	public void setCtrlStaIdx(List<Integer> ctrlStaIdx) {
		this.ctrlStaIdx = ctrlStaIdx;
	}

	public ControlDeviceInfo(CommonDevice device) {
		setDevice(device);
		// Explicitly null rather than an empty list; the field was already null, so this only
		// states the no-index case.
		setCtrlStaIdx(null); 
	}
	
	public ControlDeviceInfo(CommonDevice device, int ctrlStaIdx) {
		setDevice(device);
		// A single index is wrapped in a new mutable one-element list, for example 2 becomes [2].
		List<Integer> ctrlStaIdx1 = new ArrayList<Integer>();
		ctrlStaIdx1.add(ctrlStaIdx);
		setCtrlStaIdx(ctrlStaIdx1); 
	}
	
	public ControlDeviceInfo(CommonDevice device, List<Integer> ctrlStaIdx) {
		setDevice(device);
		// The caller's list is stored by reference, so later changes to it show here.
		setCtrlStaIdx(ctrlStaIdx); 
	}
	
	public ControlDeviceInfo(RawDevice rawDevice, String mask) {
		setRawDevice(rawDevice); 
		setMask(mask); 
	}
	
	@Override
	public String toString() {
		return new StringBuilder().append("{ ")
										.append("ctrlStaIdx:").append(getCtrlStaIdx())
										.append(", device:").append(getDevice())
										.append(", rawDevice:").append(getRawDevice())
										.append(", mask:").append(getMask())
										.append(" }").toString();
	}

}
