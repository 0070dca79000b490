/*
 * Base type for commands UCommandFactory parses as device commands (types 1 and 2); both overrides
 * narrow the return type so parseBody(...).setParameter(...) stays a UDeviceCommand.
 */
package com.valrirex.protocol.udp.cmd;

import com.valrirex.protocol.device.cmd.DCommand;
import com.valrirex.protocol.exception.CommandException;

public abstract class UDeviceCommand extends DCommand {
    @Override
    public abstract UDeviceCommand parseBody(byte[] packet) throws CommandException;

    @Override
    public UDeviceCommand setParameter(byte protocolver, byte[] serialNumber, byte[] checksum) throws CommandException {
        super.setParameter(protocolver, serialNumber, checksum);
        return this;
    }
}
