/*
 * Checks the app-side helper against the library's server-side parser in both directions. Frames
 * built by ClientCMDHelper.sendCMD are decoded by CommandParser.parseClientCommand. Frames built
 * by CommandParser.buildPacket are fed as one byte stream to ClientCMDHelper.parseCMD, whose
 * decoded commands land in the received list through the listener that listen registers before
 * each test. Both helpers come from getInstance. Damaged frames must give no listener call on the
 * app side and a CommandException with code -1 on the server side.
 */
package com.valrirex.protocol.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.cmd.CommandParser;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.cmd.client.CMD02_Login;
import com.valrirex.protocol.app.cmd.server.CMD03_ServerLoginRespond;
import com.valrirex.protocol.app.cmd.server.CMD05_ServerRespondAllDeviceList;
import com.valrirex.protocol.app.object.UserInfo;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.Device;
import com.valrirex.protocol.common.device.RawDevice;
import com.valrirex.protocol.exception.CommandException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class ClientCMDHelperTest {

    /** Stands for the app's own device classes, which the app hands in through parseDevice. */
    static class AppDevice extends CommonDevice {
        /**
         * Keeps the exact array readState was given, so writeState hands the same bytes back and
         * the test can compare them with the hex state the server sent.
         */
        byte[] state;

        AppDevice(int type) {
            setType(type);
        }

        @Override
        public Device readState(byte[] data) {
            state = data;
            return this;
        }

        @Override
        public byte[] writeState() {
            return state;
        }
    }

    private final List<ServerCommand> received = new ArrayList<>();
    private final ClientCMDHelper app = ClientCMDHelper.getInstance();
    private final CommandParser server = CommandParser.getInstance();

    @Before
    public void listen() {
        app.setCommandListener(new ClientCMDHelper.CommandListener() {
            @Override
            public void onReceiveCommand(ServerCommand cmd) {
                received.add(cmd);
            }

            @Override
            public CommonDevice parseDevice(String id, int type, String state) {
                // Gives an AppDevice only for types 119 and 136, the two types the device-list
                // test sends; every other type gets null.
                return type == 119 || type == 136 ? new AppDevice(type) : null;
            }
        });
    }

    /** Feeds a byte stream to the app's reader; the end of the stream reads as a closed socket. */
    private void appReads(byte[] bytes) throws Exception {
        try {
            app.parseCMD(new ByteArrayInputStream(bytes));
            // Reaching this line means parseCMD returned instead of throwing IllegalStateException
            // at the end of the stream, and the tests rely on that exception to know the whole
            // stream was read.
            fail("end of stream must end parseCMD");
        } catch (IllegalStateException closed) {
        }
    }

    @Test
    public void loginSentByAppIsParsedByServer() throws Exception {
        // 'ª' is 0xAA in UTF-8, the header byte, which the body escapes
        String name = "Zoª";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        app.sendCMD(out, new CMD02_Login(name, "pw", 8.0, 3));

        ClientCommand cmd = server.parseClientCommand(out.toByteArray());

        CMD02_Login login = (CMD02_Login) cmd;
        // The expected name is name encoded and decoded in the platform's default charset rather
        // than name itself, so it follows whatever charset getBytes uses; the escaped header byte
        // must survive the framing either way.
        assertEquals(new String(name.getBytes()), login.getUsername());
        assertEquals("pw", login.getPassword());
        assertEquals(8.0, login.getOffset(), 0);
        assertEquals(3, login.getAppid());
    }

    @Test
    public void serverRepliesReachTheListener() throws Exception {
        UserInfo user = new UserInfo();
        user.setName("zoe");
        CMD03_ServerLoginRespond login = new CMD03_ServerLoginRespond(true, user);
        // Serial number 7 must come back through getSerNum on the app side, so the app reads it
        // from the frame rather than making its own.
        login.setSerNum((short) 7);
        CMD05_ServerRespondAllDeviceList list = new CMD05_ServerRespondAllDeviceList(Arrays.asList(
                new RawDevice(0, 119, "00A1B2C3D4E5F6", "p1", "lamp", "hall", 1, true, 0, null, true, "1201"),
                new RawDevice(0, 136, "00A1B2C3D4E5F7", "p2", "fan", "room", 1, false, 0, null, false, "120100")));
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        // The two frames are written back to back into one stream, so parseCMD must find the
        // second frame's start right after the first ends.
        frames.write(server.buildPacket(login));
        frames.write(server.buildPacket(list));

        appReads(frames.toByteArray());

        assertEquals(2, received.size());
        CMD03_ServerLoginRespond cmd03 = (CMD03_ServerLoginRespond) received.get(0);
        assertTrue(cmd03.isResult());
        assertEquals("zoe", cmd03.getInfo().getName());
        assertEquals(7, cmd03.getSerNum());
        List<CommonDevice> devices = ((CMD05_ServerRespondAllDeviceList) received.get(1)).getDeviceList();
        assertEquals(2, devices.size());
        AppDevice first = (AppDevice) devices.get(0);
        AppDevice second = (AppDevice) devices.get(1);
        assertEquals("00A1B2C3D4E5F6", first.getId());
        assertEquals(119, first.getType());
        // The server sent the state as the hex text "1201", and the listener's device gets it
        // through readState as the two bytes 0x12, 0x01; "120100" likewise gives three bytes
        // below.
        assertArrayEquals(new byte[] {0x12, 0x01}, first.state);
        assertEquals("lamp", first.getName());
        assertTrue(first.isOnline());
        assertEquals(136, second.getType());
        assertArrayEquals(new byte[] {0x12, 0x01, 0x00}, second.state);
    }

    @Test
    public void corruptedFramesAreRefused() throws Exception {
        byte[] badBody = server.buildPacket(new CMD03_ServerLoginRespond(true, new UserInfo()));
        // Flips the lowest bit of the byte before the last; the same change to the app's own frame
        // below is expected to fail as a bad checksum.
        badBody[badBody.length - 2] ^= 1;
        byte[] badHeader = server.buildPacket(new CMD03_ServerLoginRespond(true, new UserInfo()));
        // Replaces the first byte, which the login test's note names as the header byte 0xAA, so
        // the reader should not see a frame start there.
        badHeader[0] = 0x55;

        appReads(badBody);
        appReads(badHeader);
        // Neither damaged frame reaches the listener, and appReads still requires that each stream
        // ends in IllegalStateException rather than another exception.
        assertTrue(received.isEmpty());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        app.sendCMD(out, new CMD02_Login("zoe", "pw", 8.0, 3));
        byte[] sent = out.toByteArray();
        sent[sent.length - 2] ^= 1;
        try {
            server.parseClientCommand(sent);
            fail("a frame with a bad checksum must be refused");
        } catch (CommandException e) {
            // The server side reports a refused frame as a CommandException whose code is -1.
            assertEquals(-1, e.getCode());
        }
    }
}
