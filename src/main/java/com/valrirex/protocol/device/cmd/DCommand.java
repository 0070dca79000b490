/*
 * Base for every command: it keeps the protocol version, the 2-byte serial and the 4-byte checksum
 * taken from the frame prefix, while subclasses parse and encode only the body. Decoders call
 * parseBody on the body bytes and then setParameter. Encoding sets serial directly, reads
 * getProtocolVer and getSerial, and stores the computed checksum afterwards.
 */
package com.valrirex.protocol.device.cmd;

import com.valrirex.protocol.common.ParamValue;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.exception.CommandException;

import java.io.IOException;

public abstract class DCommand {
    public static final byte Command = (byte) 0x00;

    public byte protocolVer = (byte) 0x00;

    public byte getProtocolVer() {
        return protocolVer;
    }

    public void setProtocolVer(byte protocolVer) {
        this.protocolVer = protocolVer;
    }

    //流水号
    public byte[] serial;
    // 校验码
    public byte[] checksum;

    public byte CMDByte = (byte) 0x00;


    /**
     * Both lengths are checked before any field changes, so if a check throws, the command is left
     * untouched. The arrays are stored as given, not copied.
     */
    public DCommand setParameter(byte protocolVer, byte[] serial, byte[] checksum) throws CommandException {
        ProtocolCodec.checkLength(new ParamValue("serial", serial, 2));
        ProtocolCodec.checkLength(new ParamValue("checksum", checksum, 4));
        setProtocolVer(protocolVer);
        setSerial(serial);
        setChecksum(checksum);
        return this;
    }


    private static void checkSerialAndChecksum(byte[] serial, byte[] checksum) throws CommandException {
        ProtocolCodec.checkLength(new ParamValue("serial", serial, 2));
        ProtocolCodec.checkLength(new ParamValue("checksum", checksum, 4));
    }

    public byte[] getSerial() {
        return serial;
    }

    public DCommand setSerial(byte[] serial) {
        this.serial = serial;
        return this;
    }

    public byte[] getChecksum() {
        return checksum;
    }

    public void setChecksum(byte[] checksum) {
        this.checksum = checksum;
    }


    public abstract DCommand parseBody(byte[] data) throws CommandException;

    public abstract byte[] encodeBody() throws IOException, CommandException;

}
