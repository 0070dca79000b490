/*
 * Turns raw bytes into parsed commands and commands back into bytes, and remembers the serial of
 * the last packet received so that outgoing commands can reuse it. Incoming bytes reach a
 * ShortHeaderReader in one of two ways: parseCMD(byte[]) pushes them in, or parseCMD(InputStream)
 * pulls them from a stream. Each packet the reader resolves goes to packetListener, which parses
 * it with the shared UCommandFactory, stores its serial and passes the command to the
 * CommandListener. sendCMD encodes through the same factory and fills a missing serial from the
 * stored one, so both directions share the serial field under lock.
 */
package com.valrirex.protocol.udp;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.framing.PacketListener;
import com.valrirex.protocol.common.framing.PacketReader;
import com.valrirex.protocol.common.framing.ShortHeaderReader;
import com.valrirex.protocol.device.cmd.CommandParseListener;
import com.valrirex.protocol.device.cmd.DCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.logging.Log2;
import com.valrirex.protocol.udp.cmd.UCommandFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCommandHelper {
    private UCommandFactory commandFactory;
    private static UCommandHelper instance;
    /**
     * Serial of the last packet received, stored by reference and not copied; outgoing commands
     * without a serial take it.
     */
    private byte[] serial;
    /**
     * Reader that splits incoming bytes into packets; parseCMD(byte[]) creates it lazily and
     * parseCMD(InputStream) replaces it.
     */
    private PacketReader handler;
    private CommandListener listener;
    private Object lock = new Object();

    /**
     * Creates the shared helper on the first call; only that first call sets the log level to
     * LEVEL_ERROR, so a level set afterwards is kept.
     */
    public static synchronized UCommandHelper getInstance() {
        if (instance == null) {
            instance = new UCommandHelper();
            Log2.level = Log2.LEVEL_ERROR;
        }
        return instance;
    }

    private PacketListener packetListener = new PacketListener() {
        @Override
        public void onResolvedPacket(byte[] data) {
            DCommand command;
            try {
                command = commandFactory.parseCommand(data);
            } catch (Exception e) {
                if (Log2.isLoggable(Log2.LEVEL_FATAL)) {
                    Log2.log(getClass().getSimpleName() + " read command fail", Log2.LEVEL_FATAL, e);
                }
                // Keep the serial of a well-formed packet even if its command could not be parsed
                if (UCommandFactory.isValidPacket(data)) {
                    byte[] serial = UCommandFactory.extractSerial(data);
                    synchronized (lock) {
                        setSerial(serial);
                    }
                }
                return;
            }
            // The factory read this serial from bytes 4 and 5 of the packet.
            synchronized (lock) {
                setSerial(command.serial);
            }

            if (Log2.isLoggable(Log2.LEVEL_INFO)) {
                Log2.log(getClass().getSimpleName() + " read " + command.getClass().getSimpleName() + " command success", Log2.LEVEL_INFO);
                Log2.log(ByteUtils.describe(command), Log2.LEVEL_INFO);
            }

            // The listener is called outside the lock; with no listener set, the parsed command is
            // dropped after logging.
            if (listener != null) {
                listener.onReceiveCommand(command);
            }
        }
    };

    public UCommandHelper() {
        commandFactory = UCommandFactory.getInstance();
        // Installs a parse listener with an empty body on the shared factory, replacing any
        // listener set there before; every helper instance does this when it is constructed.
        commandFactory.setListener(new CommandParseListener() {
            @Override
            public void doParse(Object owner, byte code, byte[] checksum,
                                byte[] data) {
            }
        });
    }

    public void sendCMD(OutputStream os, DCommand command)
            throws IOException, CommandException {
        if (Log2.isLoggable(Log2.LEVEL_INFO)) {
            Log2.log(getClass().getSimpleName() + "sending "
                            + command.getClass().getSimpleName() + " command",
                    Log2.LEVEL_INFO);
            Log2.log(ByteUtils.describe(command), Log2.LEVEL_INFO);
        }
        // A command without a serial gets the last received one, or two zero bytes if nothing has
        // been received yet; e.g. after receiving serial {0x00,0x07}, a command with no serial is
        // sent with {0x00,0x07}.
        synchronized (lock) {
            if (command.serial == null) {
                command.serial = getSerial();
            }
        }
        os.write(getCommandBytes(command));
        os.flush();
        if (Log2.isLoggable(Log2.LEVEL_INFO)) {
            Log2.log(getClass().getSimpleName() + "send "
                            + command.getClass().getSimpleName()
                            + " command successfully",
                    Log2.LEVEL_INFO);
        }
    }

    public byte[] getCommandBytes(DCommand command)
            throws IOException, CommandException {
        // encodeCommand overwrites the command's serial, protocol version and checksum fields with
        // the values it writes into the packet.
        return commandFactory.encodeCommand(command, command.serial != null ? command.serial : getSerial());
    }

    public void parseCMD(byte[] data) throws Exception {
        if (handler == null) {
            // A reader built with no stream is only fed by hand; if parseCMD(InputStream) ran
            // earlier, its stream reader is the one fed here instead.
            handler = new ShortHeaderReader(null);
            handler.setListener(packetListener);
        }
        handler.feed(data);
    }

    public void parseCMD(InputStream is) throws Exception {
        synchronized (lock) {
            // A new stream starts from a zero serial, so replies do not carry the serial of
            // packets read from the previous stream.
            setSerial(new byte[2]);
        }
        // The previous reader is closed before a new one takes its place.
        if (handler != null) {
            handler.close();
            handler = null;
        }
        handler = new ShortHeaderReader(is);
        handler.setListener(packetListener);
        handler.pump();
    }

    public void setCommandListener(CommandListener l) {
        this.listener = l;
    }

    public interface CommandListener {
        void onReceiveCommand(DCommand command);
    }

    private byte[] getSerial() {
        // Returns a fresh two-byte zero array while nothing has been received, so callers never
        // get null.
        return this.serial == null ? new byte[2] : this.serial;
    }

    private void setSerial(byte[] serial) {
        this.serial = serial;
    }
}
