/*
 * Base for commands sent by the server; it narrows setParameter and parseBody to DServerCommand,
 * so the chained calls in decodeServerCommand return this type directly.
 */
package com.valrirex.protocol.device.cmd;

import com.valrirex.protocol.exception.CommandException;

public abstract class DServerCommand extends DCommand {

    @Override
    public DServerCommand setParameter(byte protocolVer, byte[] serial, byte[] checksum) throws CommandException {
        super.setParameter(protocolVer, serial, checksum);
        return this;
    }

    @Override
    public abstract DServerCommand parseBody(byte[] data) throws CommandException;
}
