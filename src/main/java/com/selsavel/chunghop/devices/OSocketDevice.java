/*
 * Holds the on state of a one-outlet device, decoded from two-byte frames, and a separate command
 * value that writeState sends. setCmdValue changes what is sent without changing the on state.
 */
package com.selsavel.chunghop.devices;

import com.selsavel.chunghop.global.AppSets;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.Device;

import java.io.IOException;

public class OSocketDevice extends CommonDevice {
    private static final long serialVersionUID = 4256611276733397149L;
    private boolean on;
    private boolean cmdValue;

    public boolean isOn() {
        return on;
    }

    public OSocketDevice setCmdValue(boolean cmdValue) {
        this.cmdValue = cmdValue;
        return this;
    }

    public OSocketDevice setOn(boolean on) {
        this.on = on;
        return this;
    }

    public OSocketDevice() {
        super();
        setType(AppSets.OSocketDType);
    }

    @Override
    public Device readState(byte[] state) throws IOException {
        if (state.length == 2) {
            // Only a byte 1 equal to 1 means on. cmdValue follows it, so the next write repeats
            // the received state. Frames of other lengths are ignored.
            on = state[1]==1;
            cmdValue = on;
        }
        return this;
    }

    @Override
    public byte[] writeState() throws IOException {
        byte[] values = new byte[2];
        values[0] = 0x12;
        values[1] = (byte) ((cmdValue ? 1 : 0));
        return values;
    }

}
