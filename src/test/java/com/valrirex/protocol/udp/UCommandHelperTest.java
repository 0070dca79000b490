/*
 * Checks UDP provisioning frames both ways, using two UCommandHelper instances that share one
 * listener. The app's UCMD00 carries SSID, password, server host and port, and is parsed by the
 * device side. The device's UCMD02 broadcast carries its host and port, and is parsed by the app
 * side. Both decoded commands land in one list in that order, and every field must come back as
 * sent.
 */
package com.valrirex.protocol.udp;

import static org.junit.Assert.assertEquals;

import com.valrirex.protocol.device.cmd.DCommand;
import com.valrirex.protocol.udp.cmd.app.UCMD00_InitialDevice;
import com.valrirex.protocol.udp.cmd.device.UCMD02_DeviceBroadcast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class UCommandHelperTest {

    @Test
    public void provisioningFramesCrossBetweenAppAndDevice() throws Exception {
        final List<DCommand> received = new ArrayList<>();
        UCommandHelper.CommandListener listener = new UCommandHelper.CommandListener() {
            @Override
            public void onReceiveCommand(DCommand command) {
                received.add(command);
            }
        };
        UCommandHelper app = new UCommandHelper();
        UCommandHelper device = new UCommandHelper();
        app.setCommandListener(listener);
        device.setCommandListener(listener);

        ByteArrayOutputStream toDevice = new ByteArrayOutputStream();
        // Port 327 needs more than one byte, so getPortInt must join the bytes back in the right
        // order to give 327.
        app.sendCMD(toDevice, new UCMD00_InitialDevice("home", "secret", "cloud.example", 327));
        device.parseCMD(toDevice.toByteArray());
        ByteArrayOutputStream toApp = new ByteArrayOutputStream();
        device.sendCMD(toApp, new UCMD02_DeviceBroadcast("C0A80102", 5000));
        app.parseCMD(toApp.toByteArray());

        assertEquals(2, received.size());
        UCMD00_InitialDevice init = (UCMD00_InitialDevice) received.get(0);
        assertEquals("home", init.getSsidString());
        assertEquals("secret", init.getPassString());
        assertEquals("cloud.example", init.getHostString());
        assertEquals(327, init.getPortInt());
        UCMD02_DeviceBroadcast broadcast = (UCMD02_DeviceBroadcast) received.get(1);
        // The broadcast host is sent as a hex string and must come back as the same text.
        assertEquals("C0A80102", broadcast.getHostString());
        assertEquals(5000, broadcast.getPortInt());
    }
}
