/*
 * Drives DClientCMDHelper with frames from the server-side CommandCodec. The first, a DCMD00
 * start-connect, hands the device the key {1, 2, 3, 4}. After it, a control frame signed with that
 * key reaches the listener, and one signed with a different key does not. The reply the device
 * then sends is decoded by the codec, and its checksum is verified against the same serial and
 * key, so both directions use the key learned from DCMD00.
 */
package com.valrirex.protocol.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrirex.protocol.device.cmd.CommandCodec;
import com.valrirex.protocol.device.cmd.DCommand;
import com.valrirex.protocol.device.cmd.client.DCMD0A_DeviceRespExecResult;
import com.valrirex.protocol.device.cmd.server.DCMD00_ServerStartConnect;
import com.valrirex.protocol.device.cmd.server.DCMD09_ServerControlDeviceCommand;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DClientCMDHelperTest {

    private static final String SN = "00A1B2C3D4E5F6";

    @Test
    public void deviceTakesTheKeyThenOnlyFramesSignedWithIt() throws Exception {
        CommandCodec server = new CommandCodec();
        byte[] serial = {5, 0};
        byte[] key = {1, 2, 3, 4};
        DClientCMDHelper device = new DClientCMDHelper();
        final List<DCommand> received = new ArrayList<>();
        device.setCommandListener(new DClientCMDHelper.CommandListener() {
            @Override
            public void onReceiveCommand(DCommand command) {
                received.add(command);
            }
        });

        // Accepted although it is not signed with key, because the device has no key yet; its
        // payload gives the device that key and server number {9, 0}.
        device.parseCMD(server.encode(new DCMD00_ServerStartConnect(key, new byte[] {9, 0}), serial, new byte[4]));
        device.parseCMD(server.encode(new DCMD09_ServerControlDeviceCommand(SN, new byte[] {0x12, 1}), serial, key));
        // Signed with the reversed key, so the device drops it and received keeps only two
        // entries.
        device.parseCMD(server.encode(new DCMD09_ServerControlDeviceCommand(SN, new byte[] {0x12, 0}), serial,
                new byte[] {4, 3, 2, 1}));

        assertEquals(2, received.size());
        DCMD00_ServerStartConnect start = (DCMD00_ServerStartConnect) received.get(0);
        assertArrayEquals(key, start.getKey());
        // The bytes {9, 0} read back as 9, so the number is taken lowest byte first.
        assertEquals(9, start.getServerNoInt());
        DCMD09_ServerControlDeviceCommand control = (DCMD09_ServerControlDeviceCommand) received.get(1);
        assertEquals(SN, control.getSnString());
        assertArrayEquals(new byte[] {0x12, 1}, control.getState());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        device.sendCMD(out, new DCMD0A_DeviceRespExecResult(SN, true, new byte[] {0x12, 1}));
        byte[] frame = out.toByteArray();
        DCMD0A_DeviceRespExecResult reply = (DCMD0A_DeviceRespExecResult) server.decode(frame);
        // The checksum must match one computed over the frame with serial {5, 0} and the key from
        // DCMD00, which shows the device signs its replies with the key it learned.
        assertTrue(server.verifyChecksum(reply.getChecksum(), frame.clone(), serial, key));
        assertEquals(SN, reply.getSnString());
        assertArrayEquals(new byte[] {0x12, 1}, reply.getState());
    }
}
