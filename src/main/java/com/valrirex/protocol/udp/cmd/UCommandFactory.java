/*
 * Encodes commands into packets and decodes packets into command objects for a single layout.
 * Bytes 0–1 hold a fixed header, byte 2 the protocol version, byte 3 the total length, bytes 4–5
 * the serial and bytes 6–9 the checksum. The payload starts at byte 10, and its first byte is the
 * command type. The three parse methods share the same steps: header check, field extraction,
 * non-empty payload check, listener notification, then a switch on type. They differ only in which
 * types they accept: 1 and 2 as device commands, 0 as an app command, while parseCommand tries the
 * device types first and falls back to app. encodeCommand writes the same layout in reverse and
 * fills in the checksum last.
 */
package com.valrirex.protocol.udp.cmd;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ParamValue;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.ProtocolConstants;
import com.valrirex.protocol.common.checksum.ChecksumAlgorithm;
import com.valrirex.protocol.common.checksum.DefaultChecksum;
import com.valrirex.protocol.device.cmd.CommandParseListener;
import com.valrirex.protocol.device.cmd.DCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;
import com.valrirex.protocol.logging.Log2;
import com.valrirex.protocol.udp.cmd.app.UCMD00_InitialDevice;
import com.valrirex.protocol.udp.cmd.device.UCMD01_DeviceIntialResult;
import com.valrirex.protocol.udp.cmd.device.UCMD02_DeviceBroadcast;

import java.io.IOException;

public final class UCommandFactory {
    /**
     * Algorithm used both to fill in outgoing checksums and to recompute one in verifyChecksum.
     */
    private ChecksumAlgorithm checksum = new DefaultChecksum();

    /**
     * Notified with the command type, the raw checksum bytes and the whole packet before each
     * dispatch; when null, no notification is made.
     */
    private CommandParseListener listener;

    private static UCommandFactory instance;

    /**
     * Lazily creates one shared factory on first call; the synchronized method keeps concurrent
     * first calls from creating two.
     */
    public static synchronized UCommandFactory getInstance() {
        if (instance == null) {
            instance = new UCommandFactory();
        }

        return instance;
    }

    /**
     * Parses a device command; when the command type is not a device type,
     * the data is parsed as an app command instead.
     *
     * @param data
     * @return
     * @throws CommandException
     */
    public final DCommand parseCommand(byte[] data) throws CommandException {
        // Parsing runs in two passes: device types are tried first, and any CommandException with
        // code -2 thrown inside this try block sends the bytes through the app-type pass.
        try {
            if (!isValidPacket(data)) {
                if (Log2.isLoggable(Log2.LEVEL_FATAL)) {
                    Log2.log("Data is illeage, ignore!", Log2.LEVEL_FATAL);
                }
                if (Log2.isLoggable(Log2.LEVEL_ERROR)) {
                    Log2.log("Ignored data is: \n" + ByteUtils.bytesToHex(data), Log2.LEVEL_ERROR);
                }
                throw new CommandException(-1,
                        ErrorCode.getErrMsg(-1));
            }
            // The parse methods only extract the received checksum bytes; comparing them with a
            // computed checksum is done separately by verifyChecksum.
            byte version = data[2];
            byte[] serial = extractSerial(data);
            byte[] receivedChecksum = extractChecksum(data);
            byte[] packet = extractPayload(data);
            checkPayload(packet);
            // isValidPacket guarantees at least 10 bytes and checkPayload at least one payload
            // byte, so index 0 always exists.
            byte cmdType = packet[0];

            if (listener != null) {
                listener.doParse(this, cmdType, receivedChecksum, data);
            }
            switch (cmdType) {
                case 1:
                    return new UCMD01_DeviceIntialResult().parseBody(packet)
                            .setParameter(version, serial, receivedChecksum);
                case 2:
                    return new UCMD02_DeviceBroadcast().parseBody(packet)
                            .setParameter(version, serial, receivedChecksum);
                default:
                    throw new CommandException(
                            -2,
                            ErrorCode
                                    .getErrMsg(-2));
            }
        } catch (CommandException e) {

            // Only code -2 leads to the app pass; any other CommandException, such as -1 for a bad
            // header or an empty payload, is rethrown unchanged.
            if (e.getCode() == -2) {
                if (!isValidPacket(data)) {
                    if (Log2.isLoggable(Log2.LEVEL_FATAL)) {
                        Log2.log("Illegal data, ignore it!", Log2.LEVEL_FATAL);
                    }
                    if (Log2.isLoggable(Log2.LEVEL_ERROR)) {
                        Log2.log("Ignored data is: \n" + ByteUtils.bytesToHex(data), Log2.LEVEL_ERROR);
                    }
                    throw new CommandException(-1,
                            ErrorCode.getErrMsg(-1));
                }

                byte version = data[2];
                byte[] serial = extractSerial(data);
                byte[] receivedchecksum = extractChecksum(data);
                byte[] packet = extractPayload(data);
                checkPayload(packet);
                byte cmdType = packet[0];
                if (listener != null) {
                    listener.doParse(this, cmdType, receivedchecksum, data);
                }
                // A type that is none of 1, 2 or 0 ends here with code -2, so callers see the same
                // code for an unknown type from either pass.
                switch (cmdType) {
                    case 0:
                        return new UCMD00_InitialDevice().parseBody(packet)
                                .setParameter(version, serial, receivedchecksum);
                    default:
                        throw new CommandException(
                                -2,
                                ErrorCode
                                        .getErrMsg(-2));
                }

            } else {
                throw e;
            }
        }

    }

    /**
     * Same steps as parseCommand but with no fallback, so type 0 is rejected here with code -2.
     */
    public final UDeviceCommand parseDeviceCommand(byte[] data)
            throws CommandException {
        if (!isValidPacket(data)) {
            if (Log2.isLoggable(Log2.LEVEL_FATAL)) {
                Log2.log("Data is illeage, ignore!", Log2.LEVEL_FATAL);
            }
            if (Log2.isLoggable(Log2.LEVEL_ERROR)) {
                Log2.log("Ignored data is: \n" + ByteUtils.bytesToHex(data), Log2.LEVEL_ERROR);
            }
            throw new CommandException(-1,
                    ErrorCode.getErrMsg(-1));
        }
        byte version = data[2];
        byte[] serial = extractSerial(data);
        byte[] checksum = extractChecksum(data);
        byte[] packet = extractPayload(data);
        checkPayload(packet);
        byte cmdType = packet[0];
        if (listener != null) {
            listener.doParse(this, cmdType, checksum, data);
        }
        switch (cmdType) {
            case 1:
                return new UCMD01_DeviceIntialResult().parseBody(packet)
                        .setParameter(version, serial, checksum);
            case 2:
                return new UCMD02_DeviceBroadcast().parseBody(packet)
                        .setParameter(version, serial, checksum);
            default:
                throw new CommandException(
                        -2,
                        ErrorCode
                                .getErrMsg(-2));
        }
    }

    /**
     * Returns the payload that follows the 10-byte packet header.
     */
    private static byte[] extractPayload(byte[] data) {
        byte[] packetBytes;
        // Every caller runs isValidPacket first, so this length is never negative; a 13-byte
        // packet gives a 3-byte payload, and a 10-byte one gives an empty payload that
        // checkPayload rejects.
        int packetLength = data.length - 10;
        packetBytes = new byte[packetLength];
        System.arraycopy(data, 10, packetBytes, 0, packetLength);
        return packetBytes;
    }

    private static void checkPayload(byte[] packet) throws CommandException {
        // A packet with no payload has no type byte, so it is rejected with code -1, the same code
        // as a malformed header.
        if (packet.length == 0) {
            throw new CommandException(-1,
                    ErrorCode.getErrMsg(-1));
        }
    }

    private static byte[] extractChecksum(byte[] data) {
        // The four checksum bytes sit at offsets 6–9, between the serial and the payload.
        byte[] checksum = new byte[4];
        System.arraycopy(data, 6, checksum, 0, checksum.length);
        return checksum;
    }

    /**
     * Extracts the serial number from a packet.
     */
    public static byte[] extractSerial(byte[] data) {
        // Copies bytes 4 and 5 into a new array; UCommandHelper also calls this after
        // isValidPacket to keep the serial of a packet whose command failed to parse.
        byte[] serial = new byte[2];
        System.arraycopy(data, 4, serial, 0, serial.length);
        return serial;
    }

    /**
     * Accepts only type 0; device types 1 and 2 are rejected here with code -2.
     */
    public final UAPPCommand parseAppCommand(byte[] data)
            throws CommandException {
        if (!isValidPacket(data)) {
            if (Log2.isLoggable(Log2.LEVEL_FATAL)) {
                Log2.log("Illegal data, ignore it!", Log2.LEVEL_FATAL);
            }
            if (Log2.isLoggable(Log2.LEVEL_ERROR)) {
                Log2.log("Ignored data is: \n" + ByteUtils.bytesToHex(data), Log2.LEVEL_ERROR);
            }
            throw new CommandException(-1,
                    ErrorCode.getErrMsg(-1));
        }
        byte version = data[2];
        byte[] serial = extractSerial(data);
        byte[] checksum = extractChecksum(data);
        byte[] packet = extractPayload(data);
        checkPayload(packet);
        byte cmdType = packet[0];

        if (listener != null) {
            listener.doParse(this, cmdType, checksum, data);
        }

        switch (cmdType) {
            case 0:
                return new UCMD00_InitialDevice().parseBody(packet)
                        .setParameter(version, serial, checksum);
            default:
                throw new CommandException(
                        -2,
                        ErrorCode
                                .getErrMsg(-2));
        }
    }

    public final byte[] encodeCommand(DCommand command, byte[] serial)
            throws IOException, CommandException {
        // Runs before the command object is modified.
        checkSerial(serial);

        command.serial = serial;
        // Every encoded command goes out with protocol version 0, whatever value the command held
        // before.
        command.protocolVer = 0;
        byte[] commandByte = command.encodeBody();
        // Packet size is the 10-byte header plus the encoded body; e.g. a 5-byte body gives a
        // 15-byte packet.
        byte[] packet = new byte[10
                + commandByte.length];

        writeHeader(packet);
        writeVersion(packet, command.getProtocolVer());
        // Byte 3 holds the total packet length cast to a byte, so only the low 8 bits are kept: 15
        // is stored as 15, while 300 is stored as 44.
        writeLength(packet, packet.length);
        writeSerial(packet, command.getSerial());
        writePayload(packet, commandByte);
        // The checksum is computed after every other field is written, while bytes 6–9 are still
        // zero from array creation, and is then stored on the command and in the packet.
        command.checksum = checksum.compute(packet, command.getSerial());
        writeChecksum(packet, command.checksum);

        return packet;
    }

    public final boolean verifyChecksum(byte[] receivedChecksum, byte[] header,
                                        byte[] packet, byte[] serial) {
        // Recomputes the checksum from the given parts and compares it with the received bytes
        // over the computed length, starting at index 0 in both arrays.
        byte[] computeCK = checksum.compute(header, packet, serial);
        return ByteUtils.matchesAt(computeCK, 0, receivedChecksum, 0,
                computeCK.length);
    }

    public static boolean isValidPacket(byte[] data) {
        // Checks only for null, a length of at least 10 and the two header bytes; the version,
        // length byte, checksum and payload are not examined here.
        if (data == null || data.length < 10) {
            if (Log2.isLoggable(Log2.LEVEL_ERROR)) {
                Log2.log("Data's length is illegal!", Log2.LEVEL_ERROR);
            }
            return false;
        }

        if (data[0] == ProtocolConstants.APP_HEADER[0]
                && data[1] == ProtocolConstants.APP_HEADER[1]) {
            return true;
        } else {
            if (Log2.isLoggable(Log2.LEVEL_ERROR)) {
                Log2.log("Data's header is illegal for :\n" + ByteUtils.bytesToHex(new byte[]{data[0],
                        data[1]}), Log2.LEVEL_ERROR);
            }
            return false;
        }
    }

    private static void writeHeader(byte[] packet) {
        System.arraycopy(ProtocolConstants.APP_HEADER, 0, packet, 0,
                ProtocolConstants.APP_HEADER.length);
    }

    private static void writeVersion(byte[] packet, byte protocolVer) {
        packet[2] = protocolVer;
    }

    private static void writeLength(byte[] packet, int length) {
        packet[3] = (byte) length;
    }

    private static void writeSerial(byte[] packet, byte[] serial) {
        System.arraycopy(serial, 0, packet, 4,
                serial.length);
    }

    private static void writePayload(byte[] packet, byte[] payload) {
        System.arraycopy(payload, 0, packet,
                10, payload.length);
    }

    private static void writeChecksum(byte[] packet, byte[] checksum) {
        System.arraycopy(checksum, 0, packet,
                6, checksum.length);
    }

    private static void checkSerial(byte[] serial) throws CommandException {
        // Length rule for the serial: the expected length given to ProtocolCodec.checkLength is 2.
        ProtocolCodec.checkLength(new ParamValue<byte[], Integer>("serial",
                serial, 2));
    }

    public final void setListener(CommandParseListener listener) {
        // Replaces any earlier listener; the UCommandHelper constructor sets one with an empty
        // body on the shared instance.
        this.listener = listener;
    }

    private static void checkState() throws CommandException {
    }
}
