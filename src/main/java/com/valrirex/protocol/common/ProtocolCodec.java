package com.valrirex.protocol.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valrirex.protocol.app.cmd.Command;
import com.valrirex.protocol.app.cmd.client.CMD04_GetAllDeviceList;
import com.valrirex.protocol.app.cmd.client.CMD24_QueryTimer;
import com.valrirex.protocol.app.cmd.client.CMD34_QuerySceneList;
import com.valrirex.protocol.app.cmd.client.CMD3C_QuerySceneModeDevices;
import com.valrirex.protocol.app.cmd.client.CMD83_QueryGroupDevices;
import com.valrirex.protocol.app.cmd.client.CMD8B_QueryGroupTimer;
import com.valrirex.protocol.app.cmd.server.CMD05_ServerRespondAllDeviceList;
import com.valrirex.protocol.app.cmd.server.CMD25_ServerQueryTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD35_ServerQuerySceneListResult;
import com.valrirex.protocol.app.cmd.server.CMD3D_ServerQuerySceneModeDevicesResult;
import com.valrirex.protocol.app.cmd.server.CMD84_ServerRetrunGroupDevices;
import com.valrirex.protocol.app.cmd.server.CMD8C_ServerReturnGroupTimer;
import com.valrirex.protocol.app.json.CommandAdapter;
import com.valrirex.protocol.app.json.DeviceAdapter;
import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.GroupInfo;
import com.valrirex.protocol.app.object.GroupTimerInfo;
import com.valrirex.protocol.app.object.Power;
import com.valrirex.protocol.app.object.TimerInfo;
import com.valrirex.protocol.app.object.TriggerInfo;
import com.valrirex.protocol.app.object.other.CMD04_Object;
import com.valrirex.protocol.app.object.other.CMD05_Object;
import com.valrirex.protocol.app.object.other.CMD24_Object;
import com.valrirex.protocol.app.object.other.CMD25_Object;
import com.valrirex.protocol.app.object.other.CMD34_Object;
import com.valrirex.protocol.app.object.other.CMD35_Object;
import com.valrirex.protocol.app.object.other.CMD3C_Object;
import com.valrirex.protocol.app.object.other.CMD3D_Object;
import com.valrirex.protocol.app.object.other.CMD83_Object;
import com.valrirex.protocol.app.object.other.CMD84_Object;
import com.valrirex.protocol.app.object.other.CMD8B_Object;
import com.valrirex.protocol.app.object.other.CMD8C_Object;
import com.valrirex.protocol.app.object.other.CommandObject;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.Device;
import com.valrirex.protocol.common.device.DeviceFactory;
import com.valrirex.protocol.common.device.RawDevice;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;
import com.valrirex.protocol.logging.Log2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ProtocolCodec {

	/**
	 * Registers one DeviceAdapter for both Device and CommonDevice, and a CommandAdapter for
	 * CommandObject, so polymorphic devices and commands go through those adapters.
	 */
	private static Gson gson;
	private static Gson exposeGson;
	/**
	 * Default Gson with no custom adapters.
	 */
	private static Gson plainGson;

	public static Gson getGson() {
		// Built only when first needed; later calls return the same instance. A single
		// DeviceAdapter instance serves both device registrations.
		if (gson == null) {
			DeviceAdapter deviceAdapter = new DeviceAdapter();
			gson = new GsonBuilder().registerTypeAdapter(Device.class, deviceAdapter)
					.registerTypeAdapter(CommonDevice.class, deviceAdapter)
					.registerTypeAdapter(CommandObject.class, new CommandAdapter()).create();

		}
		return gson;
	}

	public static Gson getExposeGson() {
		if (exposeGson == null) {
			DeviceAdapter deviceAdapter = new DeviceAdapter();
			// Type adapters still apply to the registered types. The expose filter only affects
			// reflective field handling of other classes.
			exposeGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
					.registerTypeAdapter(Device.class, deviceAdapter)
					.registerTypeAdapter(CommonDevice.class, deviceAdapter)
					.registerTypeAdapter(CommandObject.class, new CommandAdapter()).create();
		}
		return exposeGson;
	}

	public static Gson getPlainGson() {
		if (plainGson == null) {
			plainGson = new Gson();
		}
		return plainGson;
	}

	/**
	 * 检查数据内容长度是否正确
	 * 
	 * @param param
	 * @throws CommandException
	 */
	public static void checkLength(ParamValue<byte[], Integer> param) throws CommandException {
		// Passes only when data is non-null and its length equals the expected length. getLength()
		// is unboxed for the comparison, so a null length throws NullPointerException rather than
		// CommandException. Example: 3 bytes against an expected 4 fails.
		if (!(param.getData() != null && param.getData().length == param.getLength())) {
			// The message, which includes a hex dump of the data, is built only when error logging
			// is enabled; a null array is reported as length 0.
			if (Log2.isLoggable(Log2.LEVEL_ERROR))
				Log2.log("Parameter \"" + param.getName() + "\" error，data length should be " + param.getLength()
						+ "，actually " + (param.getData() != null ? param.getData().length : 0) + "\n"
						+ param.getName() + ": " + ByteUtils.bytesToHex(param.getData()), Log2.LEVEL_ERROR);
			// Error code -3 is used for every length mismatch, with its text looked up from
			// ErrorCode.
			throw new CommandException(-3, ErrorCode.getErrMsg(-3));
		}
	}

	/**
	 * Command 转为 CommandObject
	 * 
	 * @param command
	 * @return
	 */
	public static CommandObject toCommandObject(Command command) {
		// Tests each known type in turn with instanceof. Request commands keep only their CMDByte
		// and, where present, one id. Server results also carry their list.
		if (command instanceof CMD04_GetAllDeviceList) {
			return new CMD04_Object(command.CMDByte);
		} else if (command instanceof CMD05_ServerRespondAllDeviceList) {
			CMD05_ServerRespondAllDeviceList cmd = (CMD05_ServerRespondAllDeviceList) command;
			return new CMD05_Object(cmd.CMDByte, cmd.getRawDevices());
		} else if (command instanceof CMD24_QueryTimer) {
			CMD24_QueryTimer cmd = (CMD24_QueryTimer) command;
			return new CMD24_Object(cmd.CMDByte, cmd.getDevid());
		} else if (command instanceof CMD25_ServerQueryTimerResult) {
			CMD25_ServerQueryTimerResult cmd = (CMD25_ServerQueryTimerResult) command;
			return new CMD25_Object(cmd.CMDByte, cmd.getDevid(), cmd.getTimerList());
		} else if (command instanceof CMD34_QuerySceneList) {
			return new CMD34_Object(command.CMDByte);
		} else if (command instanceof CMD35_ServerQuerySceneListResult) {
			CMD35_ServerQuerySceneListResult cmd = (CMD35_ServerQuerySceneListResult) command;
			return new CMD35_Object(cmd.CMDByte, cmd.getSceneList());
		} else if (command instanceof CMD3C_QuerySceneModeDevices) {
			CMD3C_QuerySceneModeDevices cmd = (CMD3C_QuerySceneModeDevices) command;
			return new CMD3C_Object(cmd.CMDByte, cmd.getSceneid());
		} else if (command instanceof CMD3D_ServerQuerySceneModeDevicesResult) {
			CMD3D_ServerQuerySceneModeDevicesResult cmd = (CMD3D_ServerQuerySceneModeDevicesResult) command;
			return new CMD3D_Object(cmd.CMDByte, cmd.getSceneDeviceList());
		} else if (command instanceof CMD83_QueryGroupDevices) {
			CMD83_QueryGroupDevices cmd = (CMD83_QueryGroupDevices) command;
			return new CMD83_Object(cmd.CMDByte, cmd.getGroupId());
		} else if (command instanceof CMD84_ServerRetrunGroupDevices) {
			CMD84_ServerRetrunGroupDevices cmd = (CMD84_ServerRetrunGroupDevices) command;
			return new CMD84_Object(cmd.CMDByte, cmd.getGroupId(), cmd.getRawDeviceList());
		} else if (command instanceof CMD8B_QueryGroupTimer) {
			CMD8B_QueryGroupTimer cmd = (CMD8B_QueryGroupTimer) command;
			return new CMD8B_Object(cmd.CMDByte, cmd.getGroupId());
		} else if (command instanceof CMD8C_ServerReturnGroupTimer) {
			CMD8C_ServerReturnGroupTimer cmd = (CMD8C_ServerReturnGroupTimer) command;
			return new CMD8C_Object(cmd.CMDByte, cmd.getGroupId(), cmd.getGroupTimerList());
		}
		// Reached for any unlisted Command type and for a null argument, since instanceof is false
		// for null.
		return null;
	}

	/**
	 * CommandObject 转为 Command
	 * 
	 * @param commandObject
	 * @return
	 */
	public static Command toCommand(CommandObject commandObject) {
		// Mirrors toCommandObject pair by pair. Unlisted objects yield null.
		if (commandObject instanceof CMD04_Object) {
			// Uses the no-argument constructor, so no field of the object is passed on.
			return new CMD04_GetAllDeviceList();
		} else if (commandObject instanceof CMD05_Object) {
			CMD05_Object cmd = (CMD05_Object) commandObject;
			return new CMD05_ServerRespondAllDeviceList(cmd.deviceList);
		} else if (commandObject instanceof CMD24_Object) {
			CMD24_Object cmd = (CMD24_Object) commandObject;
			return new CMD24_QueryTimer(cmd.devid);
		} else if (commandObject instanceof CMD25_Object) {
			CMD25_Object cmd = (CMD25_Object) commandObject;
			return new CMD25_ServerQueryTimerResult(cmd.devid, cmd.timerList);
		} else if (commandObject instanceof CMD34_Object) {
			return new CMD34_QuerySceneList();
		} else if (commandObject instanceof CMD35_Object) {
			CMD35_Object cmd = (CMD35_Object) commandObject;
			return new CMD35_ServerQuerySceneListResult(cmd.sceneList);
		} else if (commandObject instanceof CMD3C_Object) {
			CMD3C_Object cmd = (CMD3C_Object) commandObject;
			return new CMD3C_QuerySceneModeDevices(cmd.sceneid);
		} else if (commandObject instanceof CMD3D_Object) {
			CMD3D_Object cmd = (CMD3D_Object) commandObject;
			return new CMD3D_ServerQuerySceneModeDevicesResult(cmd.sceneDeviceList);
		} else if (commandObject instanceof CMD83_Object) {
			CMD83_Object cmd = (CMD83_Object) commandObject;
			return new CMD83_QueryGroupDevices(cmd.groupId);
		} else if (commandObject instanceof CMD84_Object) {
			CMD84_Object cmd = (CMD84_Object) commandObject;
			return new CMD84_ServerRetrunGroupDevices(cmd.groupId, cmd.deviceList);
		} else if (commandObject instanceof CMD8B_Object) {
			CMD8B_Object cmd = (CMD8B_Object) commandObject;
			return new CMD8B_QueryGroupTimer(cmd.groupId);
		} else if (commandObject instanceof CMD8C_Object) {
			CMD8C_Object cmd = (CMD8C_Object) commandObject;
			return new CMD8C_ServerReturnGroupTimer(cmd.groupId, cmd.groupTimerInfoList);
		}
		return null;
	}

	/**
	 * Byte 0 holds the number of powers as leading 1 bits counted from the top bit. Byte 1 sets
	 * bit (7 - way) for each power that is on. Example: three powers with ways 0 and 2 on give
	 * byte 0 = 0xE0 (bits 7,6,5) and byte 1 = 0x80 | 0x20 = 0xA0.
	 */
	public static byte[] encodePowers(List<Power> powers) {
		byte[] powerState = new byte[2];
		int size = powers.size();
		// An empty list yields {0, 0}.
		if (size == 0) {
			powerState[0] = 0;
			powerState[1] = 0;
			return powerState;
		}
		// Sets bits 7 down to 8 - size. For eight or more powers, every bit of byte 0 ends up set:
		// once i goes negative, Java masks the shift distance to five bits, and the compound
		// assignment to a byte keeps only the low eight bits.
		for (int i = 7; i >= 8 - powers.size(); i--) {
			powerState[0] |= 1 << i;
		}
		for (int i = 0; i < size; i++) {
			Power power = powers.get(i);
			// Only ways up to 7 fit in one byte; a power with a higher way still counts toward
			// byte 0, but its state is dropped.
			if (power.getWay() <= 7 && power.isOn()) {
				powerState[1] |= 1 << (7 - power.getWay());
			}
		}
		return powerState;
	}

	/**
	 * Needs at least two bytes; a null or shorter array throws. The count is the run of leading 1
	 * bits in byte 0, and each power's state is read from byte 1.
	 */
	public static List<Power> decodePowers(byte[] data) {
		List<Power> list = new ArrayList<Power>();
		byte headbyte = data[0];
		int number = 0;
		// Stops at the first 0 bit, so only a leading run counts: 0xE0 gives 3, while 0xB0
		// (10110000) gives 1.
		for (int i = 7; i >= 0; i--) {
			// The shift binds tighter than &, so this is (headbyte >> i) & 1. Sign extension of
			// the byte does not affect the result.
			byte code = (byte) (headbyte >> i & 1);
			if (code == 1) {
				number++;
			} else {
				break;
			}
		}
		byte contentByte = data[1];
		int index = 0;
		// The ways are positional, 0 to number-1, with power k read from bit 7-k. For 0xE0, 0xA0
		// this gives (0,on), (1,off), (2,on). This reverses encodePowers only when the original
		// ways were 0..n-1.
		for (int i = 7; i >= 0; i--) {
			index++;
			if (index <= number) {
				Power pw = new Power(index - 1, ((byte) (contentByte >> i & 1)) == 1 ? true : false);
				list.add(pw);
			} else {
				break;
			}
		}
		return list;
	}

	public static RawDevice toRawDevice(CommonDevice commonDevice) throws IOException {
		// Passes null for the state argument, then fills the state in from the device's own
		// serialised state. An IOException from writeState propagates.
		RawDevice rawDevice = new RawDevice(commonDevice.getCategory(), commonDevice.getType(), commonDevice.getId(),
				commonDevice.getPid(), commonDevice.getName(), commonDevice.getPlace(), commonDevice.getVersion(),
				commonDevice.isOnline(), commonDevice.getIconVer(), commonDevice.getIconUrl(),
				commonDevice.isCenter(), null);
		// 写入十六进制状态
		rawDevice.setState(ByteUtils.bytesToHex(commonDevice.writeState()));
		return rawDevice;
	}

	public static CommonDevice toCommonDevice(RawDevice rawDevice) throws IOException {
		// 得到设备对象
		CommonDevice commonDevice = DeviceFactory.createDevice(rawDevice.getId(), rawDevice.getType(),
				rawDevice.isCenter(), rawDevice.isOnline(), rawDevice.getState(), null);
		// 设置属性
		commonDevice.setId(rawDevice.getId());
		commonDevice.setPid(rawDevice.getPid());
		commonDevice.setCategory(rawDevice.getCategory());
		commonDevice.setType(rawDevice.getType());
		commonDevice.setCenter(rawDevice.isCenter());
		commonDevice.setOnline(rawDevice.isOnline());
		commonDevice.setName(rawDevice.getName());
		commonDevice.setPlace(rawDevice.getPlace());
		commonDevice.setVersion(rawDevice.getVersion());
		commonDevice.setIconVer(rawDevice.getIconVer());
		commonDevice.setIconUrl(rawDevice.getIconUrl());
		return commonDevice;
	}

	/**
	 * An IOException from toRawDevice propagates before the try block. Failures while writing the
	 * mask only log a warning and leave the mask null. The mask is computed from the state indexes
	 * only when that list is non-empty.
	 */
	public static void encodeControlDevice(ControlDeviceInfo controlDeviceInfo) throws IOException {
		// RawDevice
		if (controlDeviceInfo.getDevice() != null) {
			controlDeviceInfo.setRawDevice(toRawDevice(controlDeviceInfo.getDevice()));
			// 设置掩码
			try {
				CommonDevice device = controlDeviceInfo.getDevice();
				List<Integer> ctrlStaIdx = controlDeviceInfo.getCtrlStaIdx();
				byte[] mask = null;
				if (ctrlStaIdx != null && ctrlStaIdx.size() != 0) {
					mask = device.writeMask(ctrlStaIdx);
				}
				controlDeviceInfo.setMask(ByteUtils.bytesToHex(mask));
			} catch (Exception e) {
				Log2.log("Write mask error", Log2.LEVEL_WARN, e);
				controlDeviceInfo.setMask(null);
			}
		}
		// Runs even when there was no device, so after this only the raw device and mask remain on
		// the object.
		controlDeviceInfo.setDevice(null);
		controlDeviceInfo.setCtrlStaIdx(null);
	}

	public static void decodeControlDevice(ControlDeviceInfo controlDeviceInfo) {
		// RawDevice
		if (controlDeviceInfo.getRawDevice() != null) {
			// 设置设备
			try {
				controlDeviceInfo.setDevice(toCommonDevice(controlDeviceInfo.getRawDevice()));
			} catch (Exception e) {
				Log2.log("Parse device:" + controlDeviceInfo.getRawDevice().getId()
						+ " error,ignore this device", Log2.LEVEL_FATAL, e);
				return;
			}
			// 读取掩码
			try {
				CommonDevice device = controlDeviceInfo.getDevice();
				// A null or empty decoded mask leaves the state index list null rather than empty.
				byte[] controlDevByte = ByteUtils.hexToBytes(controlDeviceInfo.getMask());
				List<Integer> ctrlStaIdx = null;
				if (controlDevByte != null && controlDevByte.length != 0) {
					ctrlStaIdx = device.readMask(controlDevByte);
				}
				controlDeviceInfo.setCtrlStaIdx(ctrlStaIdx);
			} catch (Exception e) {
				Log2.log("Read mask error", Log2.LEVEL_WARN, e);
				controlDeviceInfo.setCtrlStaIdx(null);
			}
		}
		controlDeviceInfo.setRawDevice(null);
		controlDeviceInfo.setMask(null);
	}

	/**
	 * The action is cleared only after a successful conversion. On IOException the action stays,
	 * no raw device is set, and the rawDevice field is never cleared here.
	 */
	public static void encodeTrigger(TriggerInfo triggerInfo) {
		if (triggerInfo.getAction() != null) {
			try {
				triggerInfo.setRawDevice(toRawDevice(triggerInfo.getAction()));
				triggerInfo.setAction(null);
			} catch (IOException e) {
				// getAction() is still non-null here because setAction(null) had not yet run.
				Log2.log("Parse device:" + triggerInfo.getAction().getId() + " error,ignore this device", Log2.LEVEL_FATAL, e);
				return;
			}
		}
	}

	/**
	 * If toCommonDevice throws, the exception escapes before the raw device is cleared.
	 */
	public static void decodeTrigger(TriggerInfo triggerInfo) throws IOException {
		if (triggerInfo.getRawDevice() != null) {
			triggerInfo.setAction(toCommonDevice(triggerInfo.getRawDevice()));
		}
		triggerInfo.setRawDevice(null);
	}

	/**
	 * An empty or null device list leaves rawDeviceList untouched. A failing device aborts the
	 * whole call with IOException, before the raw list is set and before deviceList is cleared.
	 */
	public static void encodeGroup(GroupInfo groupInfo) throws IOException {
		List<CommonDevice> list = groupInfo.getDeviceList();
		if (list != null && list.size() > 0) {
			List<RawDevice> rawDeviceList = new ArrayList<RawDevice>();
			for (CommonDevice device : list) {
				RawDevice rawDevice = toRawDevice(device);
				rawDeviceList.add(rawDevice);
			}
			groupInfo.setRawDeviceList(rawDeviceList);
		}
		List<GroupTimerInfo> groupTimerInfoList = groupInfo.getGroupTimerList();
		if (groupTimerInfoList != null && groupTimerInfoList.size() > 0) {
			// Each timer's control info is converted in place, including the mask.
			for (GroupTimerInfo timer : groupTimerInfoList) {
				List<TimerInfo> timerInfoList = timer.getTimerInfoList();
				if (timerInfoList != null && timerInfoList.size() > 0) {
					for (TimerInfo timerInfo : timerInfoList) {
						if (timerInfo.getCtrlinfo() != null) {
							encodeControlDevice(timerInfo.getCtrlinfo());
						}
					}
				}
			}
		}
		groupInfo.setDeviceList(null);
	}

	/**
	 * Never fails as a whole on a bad device: each one that fails to parse is logged and left out,
	 * so deviceList can be shorter than the raw list, or even empty.
	 */
	public static void decodeGroup(GroupInfo groupInfo) {
		List<RawDevice> list = groupInfo.getRawDeviceList();
		if (list != null && list.size() > 0) {
			List<CommonDevice> deviceList = new ArrayList<CommonDevice>();
			for (RawDevice rawDevice : list) {
				try {
					CommonDevice commonDevice = toCommonDevice(rawDevice);
					deviceList.add(commonDevice);
				} catch (Exception e) {
					Log2.log("Parse device:" + rawDevice.getId() + " error,ignore this device", Log2.LEVEL_FATAL, e);
					continue;
				}
			}
			groupInfo.setDeviceList(deviceList);
		}
		List<GroupTimerInfo> groupTimerInfoList = groupInfo.getGroupTimerList();
		if (groupTimerInfoList != null && groupTimerInfoList.size() > 0) {
			for (GroupTimerInfo timer : groupTimerInfoList) {
				List<TimerInfo> timerInfoList = timer.getTimerInfoList();
				if (timerInfoList != null && timerInfoList.size() > 0) {
					for (TimerInfo timerInfo : timerInfoList) {
						if (timerInfo.getCtrlinfo() != null) {
							// decodeControlDevice handles its own errors, so one bad timer does
							// not stop the remaining timers.
							decodeControlDevice(timerInfo.getCtrlinfo());
						}
					}
				}
			}
		}
		// Cleared even when no devices parsed, leaving only the decoded form.
		groupInfo.setRawDeviceList(null);
	}

}
