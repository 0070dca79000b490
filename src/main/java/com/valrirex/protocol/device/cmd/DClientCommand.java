/*
 * Base for commands sent by the device; it narrows setParameter and parseBody to return
 * DClientCommand, so the chained calls in decodeClientCommand yield this type without casts.
 */
package com.valrirex.protocol.device.cmd;

import com.valrirex.protocol.exception.CommandException;

public abstract class DClientCommand extends DCommand {

    @Override
    public DClientCommand setParameter(byte protocolVer, byte[] serial, byte[] checksum) throws CommandException {
        super.setParameter(protocolVer, serial, checksum);
        return this;
    }

    @Override
    public abstract DClientCommand parseBody(byte[] data) throws CommandException;
}
