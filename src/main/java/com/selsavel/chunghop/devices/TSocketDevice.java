/*
 * Models a two-outlet smart socket that the protocol layer reads from and writes to as three-byte
 * arrays. readState fills either both outlet flags from a status report or one pending control
 * command, depending on byte 1. writeState turns the stored control command back into bytes.
 * controlSocket and cmdStatus are shared by both directions: readState or setCmdCodeAndCmdValue
 * must set controlSocket before writeState is called.
 */
package com.selsavel.chunghop.devices;

import com.selsavel.chunghop.global.AppSets;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.Device;

import java.io.IOException;

public class TSocketDevice extends CommonDevice {

	private static final long serialVersionUID = 4256611276733397149L;

	/**
	 * 插座1 开关
	 */
	private boolean on1;
	/**
	 * 插座2 开关
	 */
	private boolean on2;
	
	/**
	 * 控制插座枚举
	 */
	private CMD_CONTROL_SOCKET controlSocket;
	/**
	 * 控制指令状态
	 */
	private boolean cmdStatus;
	
	public TSocketDevice() {
		// The type code lets other code, such as AppSets.getTypeIndex, tell this device apart from
		// the other socket and air-control types.
		setType(AppSets.TSocketDType);
	}
	
	@Override
	public Device readState(byte[] data) throws IOException {
		/*
		byte[0]：设备状态
		byte[1]：控制指令
		byte[2]：控制指令状态
		*/
		if (data.length==3) {
			// A byte 1 above 1 is a control-command echo. A 0 or 1 is a plain on/off state for
			// outlet 1. A negative byte, meaning a value above 127 as a signed byte, also falls to
			// the else branch.
			if (data[1] > 1) {/*0-断电，1-通电*/
				// 4 selects both outlets and 2 selects outlet 1. Any other value above 1, 3
				// included, selects outlet 2.
				this.controlSocket = data[1]==4 ? CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_12 : (data[1]==2 ? CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_1 : CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_2);
				this.cmdStatus = data[2] == 1;
				// With both outlets selected, both flags are set. For example, [x,4,1] turns on1
				// and on2 true, while [x,2,0] clears only on1.
				if (this.controlSocket != CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_2) this.on1 = data[2] == 1;
				if (this.controlSocket != CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_1) this.on2 = data[2] == 1;
			} else {
			 	// In a state report, byte 1 carries outlet 1 and byte 2 carries outlet 2. For
			 	// example, [x,1,0] means outlet 1 on and outlet 2 off.
			 	this.on1 = data[1] == 1;
	            this.on2 = data[2] == 1;				
			}
		}
		return this;
	}
	/*
	byte[0]：0x34
	byte[1]：控制指令
	byte[2]：控制指令状态
	 */
	@Override
	public byte[] writeState() throws IOException {
		// Throws NullPointerException if controlSocket was never set. For example,
		// CMD_CONTROL_SOCKET_12 with cmdStatus true gives {0x34, 4, 1}.
		return new byte[] { 0x34, (byte) this.controlSocket.getValue(), this.cmdStatus? (byte) 1 :(byte) 0 };
	}
	
	public boolean isOn1() {
		return on1;
	}

	public void setOn1(boolean on1) {
		this.on1 = on1;
	}

	public boolean isOn2() {
		return on2;
	}

	public void setOn2(boolean on2) {
		this.on2 = on2;
	}

	/**
	 * Returns this so that the command can be set and written in one chained call.
	 */
	public TSocketDevice setCmdCodeAndCmdValue(CMD_CONTROL_SOCKET controlSocket, boolean value){
		this.controlSocket = controlSocket;
		this.cmdStatus = value;
		return this;
	}

	public CMD_CONTROL_SOCKET getControlSocket() {
		return controlSocket;
	}

	public void setControlSocket(CMD_CONTROL_SOCKET controlSocket) {
		this.controlSocket = controlSocket;
	}

	public boolean getCmdStatus() {
		return cmdStatus;
	}

	public void setCmdStatus(boolean cmdStatus) {
		this.cmdStatus = cmdStatus;
	}

	/**
	 * 控制插座枚举
	 */
	public enum CMD_CONTROL_SOCKET {
		/**
		 * 02：操作插座1
		 */
		CMD_CONTROL_SOCKET_1(2),
		/**
		 * 03：操作插座2
		 */
		CMD_CONTROL_SOCKET_2(3),
		/**
		 * 04：操作
		 */
		CMD_CONTROL_SOCKET_12(4);
		/**
		 * This is the control byte that writeState sends and that readState matches in byte 1.
		 */
		private final int value;

		CMD_CONTROL_SOCKET(int val) {
			this.value = val;
		}

		public int getValue() {
			return value;
		}
	}
	
}
