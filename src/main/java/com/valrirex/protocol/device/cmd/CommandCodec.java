/*
 * Converts device-protocol frames to command objects and back. A frame holds a 2-byte header at
 * offsets 0–1, the protocol version at 2, a one-byte length at 3, the serial at 4–5 and a 4-byte
 * checksum at 6–9. The body starts at 10, and its first byte is the command byte. Decoding
 * validates the frame, cuts it into these fields, notifies the optional parse listener and then
 * picks a command class by the command byte. Encoding builds the same layout and fills in the
 * checksum last, after every other byte is written.
 */
package com.valrirex.protocol.device.cmd;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ParamValue;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.ProtocolConstants;
import com.valrirex.protocol.common.checksum.ChecksumAlgorithm;
import com.valrirex.protocol.common.checksum.DefaultChecksumAlgorithm;
import com.valrirex.protocol.device.cmd.client.DCMD01_DeviceUpInfo;
import com.valrirex.protocol.device.cmd.client.DCMD02_DeviceUpState;
import com.valrirex.protocol.device.cmd.client.DCMD04_DeviceDisconnect;
import com.valrirex.protocol.device.cmd.client.DCMD06_DeviceRespAddPlugInDevice;
import com.valrirex.protocol.device.cmd.client.DCMD08_DeviceRespDeletePlugInDevice;
import com.valrirex.protocol.device.cmd.client.DCMD0A_DeviceRespExecResult;
import com.valrirex.protocol.device.cmd.client.DCMD0B_DeviceImmediateUp;
import com.valrirex.protocol.device.cmd.client.DCMD0D_DeviceRespTakeOVer;
import com.valrirex.protocol.device.cmd.client.DCMD10_DeviceConfigSucc;
import com.valrirex.protocol.device.cmd.server.DCMD00_ServerStartConnect;
import com.valrirex.protocol.device.cmd.server.DCMD03_ServerDisconnectCommand;
import com.valrirex.protocol.device.cmd.server.DCMD05_ServerAddPlugInDeviceCommand;
import com.valrirex.protocol.device.cmd.server.DCMD07_ServerDeletePlugInDeviceCommand;
import com.valrirex.protocol.device.cmd.server.DCMD09_ServerControlDeviceCommand;
import com.valrirex.protocol.device.cmd.server.DCMD0C_ServerRequestAPPTakeOver;
import com.valrirex.protocol.device.cmd.server.DCMD0E_ServerJumpCommand;
import com.valrirex.protocol.device.cmd.server.DCMD0F_ServerConfigDevice;
import com.valrirex.protocol.device.cmd.server.DCMDFF_ServerHeartbeatCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;
import com.valrirex.protocol.logging.Log2;

import java.io.IOException;

public final class CommandCodec {
    /**
     * Fixed to the default algorithm, and there is no setter. Both encode and verifyChecksum use
     * it, so every caller of the shared instance gets the same checksum.
     */
    private ChecksumAlgorithm checksumAlgorithm = new DefaultChecksumAlgorithm();
    private static CommandCodec instance;

    /**
     * Lazily creates one shared codec; the method is synchronized, so concurrent first calls
     * through here cannot create two instances.
     */
    public synchronized static CommandCodec getInstance() {
        if (instance == null) {
            instance = new CommandCodec();
        }
        return instance;
    }


    /**
     * 先按设备命令解析，命令字未知时再按服务器命令解析
     */
    public final DCommand decode(byte[] data) throws CommandException {
        // Device commands are tried first, and server commands only when the command byte is
        // unknown. The two switches accept disjoint command bytes, so the order decides only how
        // much work is done: a server frame is validated and cut up twice.
        try {
            return decodeClientCommand(data);
        } catch (CommandException e) {
            // Only code -2 (unknown command byte) falls through to the server set. Any other
            // CommandException, such as -1 for an invalid frame, is rethrown unchanged.
            if (e.getCode() != -2) {
                throw e;
            }
            return decodeServerCommand(data);
        }
    }


    /**
     * 组帧：包头(2) 版本(1) 长度(1) 流水号(2) 校验码(4) 数据体
     */
    public final byte[] encode(DCommand cmd, byte[] serial, byte[] key) throws IOException, CommandException {
        // Serial must be 2 bytes, since writeSerial copies its full length into offsets 4–5, and
        // key must be 4 bytes.
        ProtocolCodec.checkLength(new ParamValue("serial", serial, 2));
        ProtocolCodec.checkLength(new ParamValue("key", key, 4));
        // The serial is set before encodeBody, so a body encoder can read it; it is also the array
        // writeSerial copies later.
        cmd.serial = serial;
        byte[] body = cmd.encodeBody();
        // The frame is the 10-byte prefix plus the body, so a 5-byte body gives a 15-byte frame.
        // The new array is zero-filled, so offsets 6–9 are still zero when the checksum is
        // computed below.
        byte[] data = new byte[10 + body.length];
        // 写入包头
        System.arraycopy(ProtocolConstants.DEVICE_HEADER, 0, data, 0, ProtocolConstants.DEVICE_HEADER.length);
        // 写入版本
        writeProtocolVer(data, cmd.getProtocolVer());
        // 写入长度
        writeLength(data, data.length);
        // 写入流水号
        writeSerial(data, cmd.getSerial());
        // 写入数据体
        writeBody(data, body);
        //计算校验码
        cmd.checksum = checksumAlgorithm.computeChecksum(data, cmd.getSerial(), key);
        //写校验码
        writeChecksum(data, cmd.checksum);
        // The returned frame now carries the checksum, and cmd.checksum holds the same bytes.
        return data;
    }

    /**
     * 验证消息
     *
     * @param checksum 消息中的消息验证码
     * @param data     消息
     * @param serial   流水号
     * @param key      秘钥
     */
    public final boolean verifyChecksum(byte[] checksum, byte[] data, byte[] serial, byte[] key) {
        byte[] computed = checksumAlgorithm.computeChecksum(data, serial, key);

        // Compares the first computed.length bytes of the computed and given checksums through
        // ByteUtils.matchesAt.
        return ByteUtils.matchesAt(computed, 0, checksum, 0, computed.length);

    }

    // 判断数据合法性
    public static boolean isValidFrame(byte[] bytes) {
        // Eleven bytes is the 10-byte prefix plus one command byte, which is why the decoders read
        // body[0] without a further check. A null array is rejected here as well.
        if (bytes == null || bytes.length < 11) {
            if (Log2.isLoggable(Log2.LEVEL_ERROR)) {
                Log2.log("Data's length is illegal!", Log2.LEVEL_ERROR);
            }

            return false;
        }
        // Only the header is checked. The length byte, version and checksum are not compared with
        // anything here.
        if (bytes[0] != ProtocolConstants.DEVICE_HEADER[0]
                || bytes[1] != ProtocolConstants.DEVICE_HEADER[1]) {
            if (Log2.isLoggable(Log2.LEVEL_ERROR)) {
                byte[] b = new byte[2];
                b[0] = bytes[0];
                b[1] = bytes[1];
                Log2.log("Data's header is illegal for :\n" + ByteUtils.bytesToHex(b), Log2.LEVEL_ERROR);
            }
            return false;
        }

        return true;
    }


    private static void reserved() throws CommandException {


    }

    private static byte[] extractBody(byte[] data) {
        // Takes everything after the 10-byte prefix; for example, an 11-byte frame gives a
        // one-byte body holding only the command byte.
        int len = data.length - 10;
        byte[] res = new byte[len];
        System.arraycopy(data, 10, res, 0, len);
        return res;
    }


    private static byte[] extractChecksum(byte[] data) {
        byte[] res = new byte[4];
        System.arraycopy(data, 6, res, 0, 4);
        return res;
    }

    public static byte[] extractSerial(byte[] data) {
        byte[] res = new byte[2];
        // Reads offsets 4–5 without validating the frame, so data must be at least 6 bytes long,
        // or the copy throws an index exception.
        System.arraycopy(data, 4, res, 0, 2);
        return res;
    }


    private static void writeHeader(byte[] bytes) {
        System.arraycopy(ProtocolConstants.DEVICE_HEADER, 0, bytes, 0, ProtocolConstants.DEVICE_HEADER.length);
    }

    private static void writeProtocolVer(byte[] bytes, byte b) {
        bytes[2] = b;
    }

    private static void writeLength(byte[] bytes, int len) {
        // Keeps only the low 8 bits of the total frame length. A 15-byte frame stores 15, a
        // 200-byte frame stores the byte -56 (0xC8), and a 300-byte frame would store 44.
        bytes[3] = (byte) len;
    }

    private static void writeSerial(byte[] bytes, byte[] serial) {
        // Copies serial.length bytes, which encode has checked to be 2.
        System.arraycopy(serial, 0, bytes, 4, serial.length);//写入流水号
    }

    private static void writeBody(byte[] bytes, byte[] body) {
        System.arraycopy(body, 0, bytes, 10, body.length);//写入body
    }

    private static void writeChecksum(byte[] bytes, byte[] checksum) {
        // Writes as many bytes as the algorithm returned, starting at offset 6.
        System.arraycopy(checksum, 0, bytes, 6, checksum.length);//写入校验码
    }


    public final DServerCommand decodeServerCommand(byte[] data) throws CommandException {
        // When reached through decode, the frame has already passed this check in
        // decodeClientCommand. Called directly, an invalid frame is logged and fails with code -1,
        // which decode does not retry.
        if (!isValidFrame(data)) {
            if (Log2.isLoggable(Log2.LEVEL_FATAL)) {
                Log2.log("Illegal data, ignore it!", Log2.LEVEL_FATAL);
            }
            if (Log2.isLoggable(Log2.LEVEL_ERROR)) {
                Log2.log("Ignored data is: \n" + ByteUtils.bytesToHex(data), Log2.LEVEL_ERROR);
            }

            throw new CommandException(-1, ErrorCode.getErrMsg(-1));
        }
        byte protocolVer = data[2];
        byte[] serial = extractSerial(data);
        byte[] checksum = extractChecksum(data);
        byte[] body = extractBody(data);
        byte cmdByte = body[0];

        // The listener sees the command byte, checksum and whole frame before dispatch, even when
        // the byte matches no case. Through decode, a server frame triggers this call twice, once
        // from each decoder.
        if (parseListener != null) {
            parseListener.doParse(this, cmdByte, checksum, data);
        }
        // 按命令字分发
        switch (cmdByte) {
            // Each case parses the body first and then attaches version, serial and checksum. The
            // 2- and 4-byte checks in setParameter always pass here, because the extract methods
            // return exactly those sizes.
            case 0x00:
                return new DCMD00_ServerStartConnect()
                        .parseBody(body)
                        .setParameter(protocolVer, serial, checksum);
            case 0x0C:
                return new DCMD0C_ServerRequestAPPTakeOver()
                        .parseBody(body)
                        .setParameter(protocolVer, serial, checksum);
            case 0x0E:
                return new DCMD0E_ServerJumpCommand()
                        .parseBody(body)
                        .setParameter(protocolVer, serial, checksum);
            case 0x07:
                return new DCMD07_ServerDeletePlugInDeviceCommand()
                        .parseBody(body)
                        .setParameter(protocolVer, serial, checksum);
            case 0x09:
                return new DCMD09_ServerControlDeviceCommand()
                        .parseBody(body)
                        .setParameter(protocolVer, serial, checksum);
            case 0x0F:
                return new DCMD0F_ServerConfigDevice()
                        .parseBody(body)
                        .setParameter(protocolVer, serial, checksum);


            case 0x03:
                return new DCMD03_ServerDisconnectCommand()
                        .parseBody(body)
                        .setParameter(protocolVer, serial, checksum);
            case 0x05:
                return new DCMD05_ServerAddPlugInDeviceCommand()
                        .parseBody(body)
                        .setParameter(protocolVer, serial, checksum);
            // The command byte is signed, so 0xFF on the wire is matched as -1.
            case -1:
                return new DCMDFF_ServerHeartbeatCommand()
                        .parseBody(body)
                        .setParameter(protocolVer, serial, checksum);

        }

        // Code -2 marks an unknown command byte; decode treats it as the signal to try the other
        // command set.
        throw new CommandException(-2, ErrorCode.getErrMsg(-2));

    }

    public final DClientCommand decodeClientCommand(byte[] data) throws CommandException {
        // An invalid frame fails here with -1, so decode never tries the server set for it.
        if (!isValidFrame(data)) {
            if (Log2.isLoggable(Log2.LEVEL_FATAL)) {
                Log2.log("Data is illeage, ignore!", Log2.LEVEL_FATAL);
            }
            if (Log2.isLoggable(Log2.LEVEL_ERROR)) {
                Log2.log("Ignored data is: \n" + ByteUtils.bytesToHex(data), Log2.LEVEL_ERROR);
            }

            throw new CommandException(-1, ErrorCode.getErrMsg(-1));
        }
        byte protocolVer = data[2];
        byte[] serial = extractSerial(data);
        byte[] checksum = extractChecksum(data);
        byte[] body = extractBody(data);
        byte cmdByte = body[0];

        if (parseListener != null) {
            parseListener.doParse(this, cmdByte, checksum, data);
        }
        // 按命令字分发
        switch (cmdByte) {
            // Uses the same parse-then-setParameter order as the server decoder. The device cases
            // cover 0x01, 0x02, 0x04, 0x06, 0x08, 0x0A, 0x0B, 0x0D and 0x10.
            case 0x01:
                return new DCMD01_DeviceUpInfo()
                        .parseBody(body)
                        .setParameter(protocolVer, serial, checksum);
            case 0x02:
                return new DCMD02_DeviceUpState()
                        .parseBody(body)
                        .setParameter(protocolVer, serial, checksum);
            case 0x04:
                return new DCMD04_DeviceDisconnect()
                        .parseBody(body)
                        .setParameter(protocolVer, serial, checksum);
            case 0x06:
                return new DCMD06_DeviceRespAddPlugInDevice()
                        .parseBody(body)
                        .setParameter(protocolVer, serial, checksum);
            case 0x08:
                return new DCMD08_DeviceRespDeletePlugInDevice()
                        .parseBody(body)
                        .setParameter(protocolVer, serial, checksum);
            case 0x0A:
                return new DCMD0A_DeviceRespExecResult()
                        .parseBody(body)
                        .setParameter(protocolVer, serial, checksum);
            case 0x0B:
                return new DCMD0B_DeviceImmediateUp()
                        .parseBody(body)
                        .setParameter(protocolVer, serial, checksum);
            case 0x0D:
                return new DCMD0D_DeviceRespTakeOVer()
                        .parseBody(body)
                        .setParameter(protocolVer, serial, checksum);
            case 0x10:
                return new DCMD10_DeviceConfigSucc()
                        .parseBody(body)
                        .setParameter(protocolVer, serial, checksum);

        }
        // This -2 makes decode fall back to decodeServerCommand with the same frame.
        throw new CommandException(-2, ErrorCode.getErrMsg(-2));
    }

    private static void checkSerialAndKey(byte[] serial, byte[] key) throws CommandException {
        ProtocolCodec.checkLength(new ParamValue("serial", serial, 2));
        ProtocolCodec.checkLength(new ParamValue("key", key, 4));
    }

    //解析事件
    private CommandParseListener parseListener;

    /**
     * Passing null turns notification off. On the shared instance from getInstance, this replaces
     * the listener for every user of that instance.
     */
    public final void setParseListener(CommandParseListener parseListener) {
        this.parseListener = parseListener;
    }
}
