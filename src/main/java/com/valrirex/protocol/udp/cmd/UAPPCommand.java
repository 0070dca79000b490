/*
 * Base type for commands UCommandFactory parses as app commands (type 0); setParameter returns
 * this type so parseBody(...).setParameter(...) chains without casts.
 */
package com.valrirex.protocol.udp.cmd;

import com.valrirex.protocol.device.cmd.DCommand;
import com.valrirex.protocol.exception.CommandException;

public abstract class UAPPCommand extends DCommand {
    @Override
    public abstract UAPPCommand parseBody(byte[] packet) throws CommandException;

    @Override
    public UAPPCommand setParameter(byte protocolVer, byte[] serial, byte[] checksum) throws CommandException {
        super.setParameter(protocolVer, serial, checksum);
        return this;
    }

}
