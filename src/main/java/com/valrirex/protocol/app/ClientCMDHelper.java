/*
 * Sends client commands and turns raw server bytes into typed server command objects delivered to
 * a registered listener. On the way out, sendCMD stamps the shared serial into any command whose
 * serial is still 0, then writes the framed packet built by CommandParser. On the way in, parseCMD
 * wraps the stream in a WideHeaderReader whose resolved packets come back through
 * onResolvedPacket. That method validates each packet, unescapes its body, picks the command class
 * from the code byte, records the serial and hands the result to the CommandListener. The instance
 * also registers itself as the DeviceFactory fallback parser, so device decoding is delegated to
 * the same listener; set the listener before parsing.
 */
package com.valrirex.protocol.app;

import com.valrirex.protocol.logging.Log2;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.cmd.CommandParser;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.cmd.server.CMD01_ServerLoginPermit;
import com.valrirex.protocol.app.cmd.server.CMD03_ServerLoginRespond;
import com.valrirex.protocol.app.cmd.server.CMD05_ServerRespondAllDeviceList;
import com.valrirex.protocol.app.cmd.server.CMD07_ServerRespondDeviceStatus;
import com.valrirex.protocol.app.cmd.server.CMD09_ServerControlResult;
import com.valrirex.protocol.app.cmd.server.CMD0B_ServerRegisterResult;
import com.valrirex.protocol.app.cmd.server.CMD0D_ServerAddMasterDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD0F_ServerAddSlaveDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD11_ServerDelDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD13_ServerModifyDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD15_ServerModifyUserResult;
import com.valrirex.protocol.app.cmd.server.CMD17_ServerQueryUserResult;
import com.valrirex.protocol.app.cmd.server.CMD19_ServerAddTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD21_ServerModifyTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD23_ServerDelTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD25_ServerQueryTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD27_ServerAddNormalDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD29_ServerDelNormalDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD2B_ServerSortNormalDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD2D_ServerQueryNormalDevices;
import com.valrirex.protocol.app.cmd.server.CMD2F_ServerAddSceneResult;
import com.valrirex.protocol.app.cmd.server.CMD31_ServerDelSceneResult;
import com.valrirex.protocol.app.cmd.server.CMD33_ServerModifySceneResult;
import com.valrirex.protocol.app.cmd.server.CMD35_ServerQuerySceneListResult;
import com.valrirex.protocol.app.cmd.server.CMD37_ServerAddSceneDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD39_ServerDelSceneDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD3B_ServerModifySceneDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD3D_ServerQuerySceneModeDevicesResult;
import com.valrirex.protocol.app.cmd.server.CMD51_ServerLogout;
import com.valrirex.protocol.app.cmd.server.CMD52_ServerJump;
import com.valrirex.protocol.app.cmd.server.CMD55_ServerControlResult;
import com.valrirex.protocol.app.cmd.server.CMD57_ServerQueryDeviceStatus;
import com.valrirex.protocol.app.cmd.server.CMD59_ServerChangePwdResponse;
import com.valrirex.protocol.app.cmd.server.CMD61_ServerForgetPwdResponse;
import com.valrirex.protocol.app.cmd.server.CMD63_ServerReturnValidateCode;
import com.valrirex.protocol.app.cmd.server.CMD65_ServerForgetPassSucc;
import com.valrirex.protocol.app.cmd.server.CMD67_ServerCheckUsernameAvailable;
import com.valrirex.protocol.app.cmd.server.CMD69_ServerReturnValidateCode;
import com.valrirex.protocol.app.cmd.server.CMD6B_ServerRegisterSucc;
import com.valrirex.protocol.app.cmd.server.CMD6D_ServerRespIRMode;
import com.valrirex.protocol.app.cmd.server.CMD6E_ServerIRBindSetup1;
import com.valrirex.protocol.app.cmd.server.CMD70_ServerBingSucc;
import com.valrirex.protocol.app.cmd.server.CMD72_ServerVerifyCodeSucc;
import com.valrirex.protocol.app.cmd.server.CMD74_ServerReturnParameter;
import com.valrirex.protocol.app.cmd.server.CMD76_ServerAddGroupSucc;
import com.valrirex.protocol.app.cmd.server.CMD78_ServerDelGroupSucc;
import com.valrirex.protocol.app.cmd.server.CMD7A_ServerModifyGroupSucc;
import com.valrirex.protocol.app.cmd.server.CMD7C_ServerReturnAllGroupInfo;
import com.valrirex.protocol.app.cmd.server.CMD7E_ServerAddDevice2GroupSucc;
import com.valrirex.protocol.app.cmd.server.CMD80_ServerDelDeviceFromGroupSucc;
import com.valrirex.protocol.app.cmd.server.CMD82_ServerModifyGroupDevicesSucc;
import com.valrirex.protocol.app.cmd.server.CMD84_ServerRetrunGroupDevices;
import com.valrirex.protocol.app.cmd.server.CMD86_ServerAddGroupTimerSucc;
import com.valrirex.protocol.app.cmd.server.CMD88_ServerDelGroupTimerSucc;
import com.valrirex.protocol.app.cmd.server.CMD8A_ServerModifyGroupTImerSucc;
import com.valrirex.protocol.app.cmd.server.CMD8C_ServerReturnGroupTimer;
import com.valrirex.protocol.app.cmd.server.CMD8E_ServerControlGroupDeviceSucc;
import com.valrirex.protocol.app.cmd.server.CMD90_ServerRetrunListCount;
import com.valrirex.protocol.app.cmd.server.CMD92_ServerRetrunSubList;
import com.valrirex.protocol.app.cmd.server.CMD94_ServerSetTriggerSucc;
import com.valrirex.protocol.app.cmd.server.CMD96_ServerReturnTriggerList;
import com.valrirex.protocol.app.cmd.server.CMD98_ServerReturnHistoryRecord;
import com.valrirex.protocol.app.cmd.server.CMD9A_ServerSetCitySucc;
import com.valrirex.protocol.app.cmd.server.CMD9C_ServerReturnCityEnv;
import com.valrirex.protocol.app.cmd.server.CMDFB_ServerIdle;
import com.valrirex.protocol.app.cmd.server.CMDFD_ServerIdleSucc;
import com.valrirex.protocol.app.cmd.server.CMDFF_ServerException;
import com.valrirex.protocol.common.framing.WideHeaderReader;
import com.valrirex.protocol.common.framing.PacketReader;
import com.valrirex.protocol.common.framing.PacketListener;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.DeviceFactory;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Help client terminal side parsing and building command.
 * 
 */
public class ClientCMDHelper implements PacketListener, DeviceFactory.FallbackParser {

	/**
	 * Set only by getInstance; the public constructor can still create other instances, and each
	 * one calls DeviceFactory.setParser with itself.
	 */
	private static ClientCMDHelper instance;

	/**
	 * get a singleton ClientCMDHelper instance
	 */
	public synchronized static ClientCMDHelper getInstance() {
		// The static synchronized method holds the class lock, so concurrent first calls create a
		// single instance.
		if (instance == null) {
			instance = new ClientCMDHelper();
			// The log level is forced to INFO only when the singleton is first created, so a level
			// a caller sets afterwards is kept.
			Log2.level = Log2.LEVEL_INFO;
		}
		return instance;
	}

	/**
	 * Registering here means device parsing started elsewhere through DeviceFactory can reach
	 * parseFromDevice and so the current listener.
	 */
	public ClientCMDHelper() {
		DeviceFactory.setParser(this);
	}

	/**
	 * The reader currently fed by parseCMD; each call closes and replaces it.
	 */
	private PacketReader packetReader;
	/**
	 * Both readers of this field copy it into a local first, so a null check and the following
	 * call see the same listener.
	 */
	private CommandListener listener;

	/**
	 * Last serial seen from the server, guarded by lock. parseCMD resets it to 0 and every valid
	 * incoming packet overwrites it. sendCMD copies it into outgoing commands whose serial is 0,
	 * so after a reply carrying serial 7 the next unstamped command goes out with serial 7.
	 */
	private short serial = 0;
	/**
	 * Guards only serial, which is written on the reading side and read on the sending side.
	 */
	private Object lock = new Object();

    /***
	 * send a command to server
	 * @param out output stream
	 * @param cmd command to send
	 */ 
    public void sendCMD(final OutputStream out, final ClientCommand cmd)
			throws IOException {

		if (Log2.isLoggable(Log2.LEVEL_INFO)) {
			Log2.log("[" + ClientCMDHelper.class.getSimpleName()
					+ "]sending " + cmd.getClass().getSimpleName()
					+ " command...", Log2.LEVEL_INFO);
			Log2.log(ByteUtils.describe(cmd), Log2.LEVEL_INFO);
		}

		// Only a serial of 0 is replaced, so a caller who set an explicit serial keeps it; the
		// lock gives a consistent read against writes from onResolvedPacket.
		synchronized (lock) {
			if (cmd.serial == 0) {
				cmd.serial = serial;
			}
		}

		// The packet is built after the serial is stamped, so the stamped value is what goes on
		// the wire; the write itself happens outside the lock.
		out.write(CommandParser.getInstance().buildPacket(cmd));

		// Flushing pushes the packet past any buffering in the supplied stream right away instead
		// of waiting for more output.
		out.flush();

		if (Log2.isLoggable(Log2.LEVEL_INFO))
			Log2.log("[" + ClientCMDHelper.class.getSimpleName() + "] send "
					+ cmd.getClass().getSimpleName() + " command successfully.",
					Log2.LEVEL_INFO);

	}

    /***
	 * get the command raw bytes
	 * @param cmd the command to whose raw bytes to get
	 * @return the command's raw bytes
	 */ 
    public byte[] getCommandBytes(final ClientCommand cmd) throws IOException {

		// Builds the same bytes sendCMD writes but skips serial stamping and logging, so a command
		// still at serial 0 is encoded with 0.
		return CommandParser.getInstance().buildPacket(cmd);
	}

	/**
	 * @see #parseCMD(InputStream)
	 */
	public void parseCMD(final byte[] packet) throws Exception {
		// The whole array goes through the same framing reader, so it may hold one or several
		// packets.
		parseCMD(new ByteArrayInputStream(packet));
	}

    /***
	 * parse command from reply
	 * @param in  input stream
	 */ 
    public void parseCMD(final InputStream in) throws Exception {
		// Resetting before reading a new stream keeps a serial left from an earlier stream out of
		// commands sent before the first reply arrives.
		synchronized (lock) {
			serial = 0;
		}

		// Any previous reader is closed and dropped so only the newest reader delivers packets to
		// this helper.
		if (packetReader != null) {
			packetReader.close();
			packetReader = null;
		}

		// The listener must be attached before pump runs, because pump drives the reading and
		// every framed packet is handed to onResolvedPacket through that listener.
		packetReader = new WideHeaderReader(in);
		packetReader.setListener(this);
		packetReader.pump();

	}

	/**
	 * May be set or replaced at any time; with null, parsed commands are logged and dropped and
	 * parseFromDevice returns null.
	 */
	public void setCommandListener(final CommandListener listener) {
		this.listener = listener;
	}

	/**
	 * Called once per framed packet; all failures are caught inside, so nothing is thrown back to
	 * the reader and a bad packet never stops later ones.
	 */
	@Override
	public void onResolvedPacket(final byte[] reply) {

		ServerCommand cmd = null;

		try {

			// An invalid packet raises error -1, which the catch below turns into a null command;
			// the later check fails again, so the serial stays unchanged.
			if (!CommandParser.getInstance().isValidPacket(reply)) {

				if (Log2.isLoggable(Log2.LEVEL_FATAL)) {

					Log2.log("Illegal data, ignore it!", Log2.LEVEL_FATAL);

				}
				throw new CommandException(-1, ErrorCode.getErrMsg(-1));
			}
			// parse and build protocol object for the current reply
			byte version = reply[2];
			// Version (byte 2) and serial come from the raw header and are attached to the command
			// only after its body is parsed.
			final short serial = CommandParser.readSerialNumber(reply);

			// Byte 13 is the command code and is kept as-is; only the bytes from 14 on go through
			// ByteUtils.decode. For a 20-byte reply the body is the code byte plus the decoded
			// form of bytes 14 to 19. For exactly 14 bytes it is just the code byte, so decode is
			// never given an empty range.
			byte[] unescaped = new byte[] { reply[13] };

			if (reply.length > 14) {
				unescaped = ByteUtils.concat(unescaped, ByteUtils.decode(
						ByteUtils.subBytes(reply, 14, reply.length - 14)));
			}

			// Codes of 0x80 and above need a (byte) cast because Java bytes are signed; for
			// example 0x80 matches the value -128.
			switch (unescaped[0]) {

			// A server-side error reply is parsed into a command object like any other and reaches
			// the listener the same way.
			case (byte) 0xFF:
				cmd = new CMDFF_ServerException()
						.fromBytes(unescaped);
				break;

			case 0x01:
				cmd = new CMD01_ServerLoginPermit()
						.fromBytes(unescaped);
				break;

			case 0x03:
				cmd = new CMD03_ServerLoginRespond()
						.fromBytes(unescaped);
				break;

			case 0x05:
				cmd = new CMD05_ServerRespondAllDeviceList()
				.fromBytes(unescaped);
				break;

			case 0x07:
				cmd = new CMD07_ServerRespondDeviceStatus()
				.fromBytes(unescaped);
				break;

			case 0x09:
				cmd = new CMD09_ServerControlResult()
				.fromBytes(unescaped);
				break;

			case 0x0B:
				cmd = new CMD0B_ServerRegisterResult()
				.fromBytes(unescaped);
				break;

			case 0x0D:
				cmd = new CMD0D_ServerAddMasterDeviceResult()
				.fromBytes(unescaped);
				break;

			case 0x0F:
				cmd = new CMD0F_ServerAddSlaveDeviceResult()
				.fromBytes(unescaped);
				break;

			case 0x11:
				cmd = new CMD11_ServerDelDeviceResult()
				.fromBytes(unescaped);
				break;

			case 0x13:
				cmd = new CMD13_ServerModifyDeviceResult()
				.fromBytes(unescaped);
				break;

			case 0x15:
				cmd = new CMD15_ServerModifyUserResult()
				.fromBytes(unescaped);
				break;

			case 0x17:
				cmd = new CMD17_ServerQueryUserResult()
				.fromBytes(unescaped);
				break;

			case 0x19:
				cmd = new CMD19_ServerAddTimerResult()
				.fromBytes(unescaped);
				break;

			case 0x21:
				cmd = new CMD21_ServerModifyTimerResult()
				.fromBytes(unescaped);
				break;

			case 0x23:
				cmd = new CMD23_ServerDelTimerResult()
				.fromBytes(unescaped);
				break;

			case 0x25:
				cmd = new CMD25_ServerQueryTimerResult()
				.fromBytes(unescaped);
				break;

			case 0x27:
				cmd = new CMD27_ServerAddNormalDeviceResult()
				.fromBytes(unescaped);
				break;

			case 0x29:
				cmd = new CMD29_ServerDelNormalDeviceResult()
				.fromBytes(unescaped);
				break;

			case 0x2B:
				cmd = new CMD2B_ServerSortNormalDeviceResult()
				.fromBytes(unescaped);
				break;

			case 0x2D:
				cmd = new CMD2D_ServerQueryNormalDevices()
				.fromBytes(unescaped);
				break;

			case 0x2F:
				cmd = new CMD2F_ServerAddSceneResult()
				.fromBytes(unescaped);
				break;

			case 0x31:
				cmd = new CMD31_ServerDelSceneResult()
				.fromBytes(unescaped);
				break;

			case 0x33:
				cmd = new CMD33_ServerModifySceneResult()
				.fromBytes(unescaped);
				break;

			case 0x35:
				cmd = new CMD35_ServerQuerySceneListResult()
				.fromBytes(unescaped);
				break;

			case 0x37:
				cmd = new CMD37_ServerAddSceneDeviceResult()
				.fromBytes(unescaped);
				break;

			case 0x39:
				cmd = new CMD39_ServerDelSceneDeviceResult()
				.fromBytes(unescaped);
				break;

			case 0x3B:
				cmd = new CMD3B_ServerModifySceneDeviceResult()
				.fromBytes(unescaped);
				break;

			case 0x3D:
				cmd = new CMD3D_ServerQuerySceneModeDevicesResult()
				.fromBytes(unescaped);
				break;

			case 0x51:
				cmd = new CMD51_ServerLogout()
				.fromBytes(unescaped);
				break;

			case 0x52:
				cmd = new CMD52_ServerJump()
				.fromBytes(unescaped);
				break;

			case 0x55:
				cmd = new CMD55_ServerControlResult()
				.fromBytes(unescaped);
				break;

			case 0x57:
				cmd = new CMD57_ServerQueryDeviceStatus()
				.fromBytes(unescaped);
				break;

			case 0x59:
				cmd = new CMD59_ServerChangePwdResponse()
				.fromBytes(unescaped);
				break;

			case 0x61:
				cmd = new CMD61_ServerForgetPwdResponse()
				.fromBytes(unescaped);
				break;

			case 0x63:
				cmd = new CMD63_ServerReturnValidateCode()
				.fromBytes(unescaped);
				break;

			case 0x65:
				cmd = new CMD65_ServerForgetPassSucc()
				.fromBytes(unescaped);
				break;

			case 0x67:
				cmd = new CMD67_ServerCheckUsernameAvailable()
				.fromBytes(unescaped);
				break;

			case 0x69:
				cmd = new CMD69_ServerReturnValidateCode()
				.fromBytes(unescaped);
				break;

			case 0x6B:
				cmd = new CMD6B_ServerRegisterSucc()
				.fromBytes(unescaped);
				break;

			case 0x6D:
				cmd = new CMD6D_ServerRespIRMode()
				.fromBytes(unescaped);
				break;

			case 0x6E:
				cmd = new CMD6E_ServerIRBindSetup1()
				.fromBytes(unescaped);
				break;

			case 0x70:
				cmd = new CMD70_ServerBingSucc()
				.fromBytes(unescaped);
				break;

			case 0x72:
				cmd = new CMD72_ServerVerifyCodeSucc()
				.fromBytes(unescaped);
				break;

			case 0x74:
				cmd = new CMD74_ServerReturnParameter()
				.fromBytes(unescaped);
				break;

			case 0x76:
				cmd = new CMD76_ServerAddGroupSucc()
				.fromBytes(unescaped);
				break;

			case 0x78:
				cmd = new CMD78_ServerDelGroupSucc()
				.fromBytes(unescaped);
				break;

			case 0x7A:
				cmd = new CMD7A_ServerModifyGroupSucc()
				.fromBytes(unescaped);
				break;

			case 0x7C:
				cmd = new CMD7C_ServerReturnAllGroupInfo()
				.fromBytes(unescaped);
				break;

			case 0x7E:
				cmd = new CMD7E_ServerAddDevice2GroupSucc()
				.fromBytes(unescaped);
				break;

			case (byte) 0x80:
				cmd = new CMD80_ServerDelDeviceFromGroupSucc()
				.fromBytes(unescaped);
				break;

			case (byte) 0x82:
				cmd = new CMD82_ServerModifyGroupDevicesSucc()
				.fromBytes(unescaped);
				break;

			case (byte) 0x84:
				cmd = new CMD84_ServerRetrunGroupDevices()
				.fromBytes(unescaped);
				break;

			case (byte) 0x86:
				cmd = new CMD86_ServerAddGroupTimerSucc()
				.fromBytes(unescaped);
				break;

			case (byte) 0x88:
				cmd = new CMD88_ServerDelGroupTimerSucc()
				.fromBytes(unescaped);
				break;

			case (byte) 0x8A:
				cmd = new CMD8A_ServerModifyGroupTImerSucc()
				.fromBytes(unescaped);
				break;

			case (byte) 0x8C:
				cmd = new CMD8C_ServerReturnGroupTimer()
				.fromBytes(unescaped);
				break;

			case (byte) 0x8E:
				cmd = new CMD8E_ServerControlGroupDeviceSucc()
				.fromBytes(unescaped);
				break;

			case (byte) 0x90:
				cmd = new CMD90_ServerRetrunListCount()
				.fromBytes(unescaped);
				break;

			case (byte) 0x92:
				cmd = new CMD92_ServerRetrunSubList()
				.fromBytes(unescaped);
				break;

			case (byte) 0x94:
				cmd = new CMD94_ServerSetTriggerSucc()
				.fromBytes(unescaped);
				break;

			case (byte) 0x96:
				cmd = new CMD96_ServerReturnTriggerList()
				.fromBytes(unescaped);
				break;

			case (byte) 0x98:
				cmd = new CMD98_ServerReturnHistoryRecord()
				.fromBytes(unescaped);
				break;

			case (byte) 0x9A:
				cmd = new CMD9A_ServerSetCitySucc()
				.fromBytes(unescaped);
				break;

			case (byte) 0x9C:
				cmd = new CMD9C_ServerReturnCityEnv()
				.fromBytes(unescaped);
				break;

			case (byte) 0xFD:
				cmd = new CMDFD_ServerIdleSucc()
				.fromBytes(unescaped);
				break;

			case (byte) 0xFB:
				cmd = new CMDFB_ServerIdle()
				.fromBytes(unescaped);
				break;

			// An unknown code logs the raw reply as hex and raises error -2. Because such a packet
			// passed validation, the failure branch below still records its serial.
			default:
				// wrong command parsing
				if (Log2.isLoggable(Log2.LEVEL_FATAL)) {
					Log2.log("Parse error, unkonwn command!", Log2.LEVEL_FATAL);
				}

				if (Log2.isLoggable(Log2.LEVEL_ERROR)) {
					Log2.log("Unable to parse command from the bytes: \n "
							+ ByteUtils.bytesToHex(reply), Log2.LEVEL_ERROR);
				}

				throw new CommandException(-2, ErrorCode.getErrMsg(-2));
			}

			// The returned object is kept, so the command that reaches the listener carries the
			// header's version and serial.
			cmd = cmd.setVerAndSerNum(version, serial);

		} catch (Exception e) {

			// This catches errors from validation, from an unknown code and from any fromBytes
			// call, and logs them with their stack trace.
			if (Log2.isLoggable(Log2.LEVEL_FATAL))
				Log2.log("[" + ClientCMDHelper.class.getSimpleName() + "]"
						+ e.getMessage(), Log2.LEVEL_FATAL, e);
			// Clearing the command sends every failure, even one after a command was built, down
			// the failure branch.
			cmd = null;
		}

		// On success the serial comes from the command, which setVerAndSerNum filled from the
		// packet header.
		if (cmd != null) {
			// command parsing is success
			synchronized (lock) {
				this.serial = cmd.serial;
			}
			
			if (Log2.isLoggable(Log2.LEVEL_INFO))
			Log2.log("[" + ClientCMDHelper.class.getSimpleName() + "] read "
					+ cmd.getClass().getSimpleName() + " command successfully.",
					Log2.LEVEL_INFO);

			if (Log2.isLoggable(Log2.LEVEL_INFO))
				Log2.log(ByteUtils.describe(cmd), Log2.LEVEL_INFO);

			// A local copy keeps a listener swapped concurrently from turning the null check and
			// the call into two different objects.
			final CommandListener listener = this.listener;
			if (listener != null)
				listener.onReceiveCommand(cmd);

		} else {

			// Failure path: the packet is logged as unreadable and no listener callback happens.
			if (Log2.isLoggable(Log2.LEVEL_FATAL)) {
				Log2.log("[" + ClientCMDHelper.class.getSimpleName()
						+ "] read command fail!", Log2.LEVEL_FATAL);
			}

			// keep the serial of a valid packet even when it could not be parsed
			if (CommandParser.getInstance().isValidPacket(reply)) {
				// Valid but unparsable packets, such as an unknown code or a fromBytes failure,
				// still move the shared serial forward; packets that failed validation leave it as
				// it was.
				final short serial = CommandParser.getInstance()
						.readSerialNumber(reply);

				synchronized (lock) {
					this.serial = serial;
				}
			}
		}

	}

	/**
	 * The listener has two jobs: it receives each parsed server command, and it supplies device
	 * objects when DeviceFactory falls back to this helper.
	 */
	public static interface CommandListener {

		/**
		 * <p>
		 * can perform commands according to the incoming command
		 * </p>
		 * <p>
		 * can perform lock to avoid contention if necessary.
		 * </p>
		 * 
		 * @param cmd
		 *            event object
		 */
		public void onReceiveCommand(ServerCommand cmd);

		/**
		 * should return a corresponding device object from pass in trailing
		 * data which uniquely identified a device.
		 */
		public CommonDevice parseDevice(String id, int type,
				String state);
	}

	/**
	 * DeviceFactory fallback hook; the listener builds the device from the id, type and state
	 * strings it is given.
	 */
	@Override
	public CommonDevice parseFromDevice(String id, int type,
			String state) {

		final CommandListener listener = this.listener;
		if (listener != null) {

			return listener.parseDevice(id, type, state);
		}

		// With no listener registered the fallback yields null, and what happens next depends on
		// DeviceFactory.
		return null;
	}

}
