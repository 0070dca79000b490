/*
 * Turns raw bytes from the server into commands and hands each one to a single CommandListener,
 * and encodes outgoing commands. Bytes pass through a ShortHeaderReader, which cuts them into
 * packets. Each packet goes to CommandCodec for decoding, where a parse listener checks the
 * checksum. The serial and key are shared between the two directions. The serial is updated from
 * every valid incoming frame, and the key from each DCMD00_ServerStartConnect. Both are then used
 * for checksums and for encoding replies, so sending only matches the server after those packets
 * have been read.
 */
package com.valrirex.protocol.device;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.framing.PacketListener;
import com.valrirex.protocol.common.framing.PacketReader;
import com.valrirex.protocol.common.framing.ShortHeaderReader;
import com.valrirex.protocol.device.cmd.CommandCodec;
import com.valrirex.protocol.device.cmd.CommandParseListener;
import com.valrirex.protocol.device.cmd.DCommand;
import com.valrirex.protocol.device.cmd.server.DCMD00_ServerStartConnect;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.logging.Log2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 设备端通信协议解析器
 * 可通过 getInstance 获取共享实例
 *
 */
public class DClientCMDHelper {

    /** this instance. */
    private static DClientCMDHelper	instance ;
    /** 命令编解码器. */
    private CommandCodec codec;
    /** cmd parse listener. */
    private CommandParseListener parseListener;
    /** encrypt validate. */
    private byte[] key;
    /** 操作序列号. */
    private byte[] serial;
    /** packet reader. */
    private PacketReader packetReader;
    /** 收到命令后的回调. */
    private CommandListener listener;
    /** packet listener. */
    private PacketListener packetListener = new PacketListener() {
        @Override
        public void onResolvedPacket(byte[] packet) {
            // The serial is stored before decoding, so any getSerial() call after this point uses
            // this packet's serial. That covers the checksum listener and replies encoded from the
            // callback.
            if (CommandCodec.isValidFrame(packet)) {
                byte[] serial = CommandCodec.extractSerial(packet);
                setSerial(serial);
            }

            DCommand command;
            // Any exception from decoding is logged with a hex dump and the packet is dropped, and
            // the listener isn't told.
            try {
                command = codec.decode(packet);
            } catch (Exception e) {
                if (Log2.isLoggable(Log2.LEVEL_FATAL)) {
                    Log2.log("[" + DClientCMDHelper.class.getSimpleName() + "] read command fail!", Log2.LEVEL_FATAL, e);
                }

                if (Log2.isLoggable(Log2.LEVEL_ERROR)) {
                    Log2.log("[" + DClientCMDHelper.class.getSimpleName() + "] dump bytes: \n" + ByteUtils.bytesToHex(packet), Log2.LEVEL_ERROR);
                }
                return;
            }

            if (Log2.isLoggable(Log2.LEVEL_INFO)) {
                Log2.log("[" + DClientCMDHelper.class.getSimpleName() + "] read " + command.getClass().getSimpleName() + " command successfully.", Log2.LEVEL_INFO);
                Log2.log(ByteUtils.describe(command), Log2.LEVEL_INFO);
            }

            // The key is stored before the listener runs, so a reply encoded inside
            // onReceiveCommand already uses the new key.
            if (command instanceof DCMD00_ServerStartConnect) {
                DCMD00_ServerStartConnect cmd00 = (DCMD00_ServerStartConnect)command;
                setKey(cmd00.getKey());
            }

            if (listener != null) {
                listener.onReceiveCommand(command);
            }
        }
    };

    /** 构造方法. */
    public DClientCMDHelper() {
        codec = new CommandCodec() ;
        // Only frames with a non-zero lenType are checked, and the check uses the current serial
        // and key. It runs on a copy, so whatever verifyChecksum does to its argument never
        // reaches plain.
        parseListener = new CommandParseListener() {
            @Override
            public void doParse(Object sender, byte lenType, byte[] cmdBytes, byte[] plain) {
                if (lenType != 0) {
                    byte[] testPlain = new byte[plain.length];
                    System.arraycopy(plain, 0, testPlain, 0, plain.length);

                    if (!codec.verifyChecksum(cmdBytes, testPlain, getSerial(), getKey())) {
                        // The exception stops parsing of this frame.
                        throw new IllegalStateException("Checksum error!");
                    }
                }
            }
        };

        codec.setParseListener(parseListener);
    }

    /**
     * 获得本类共享实例.
     * @return 实例
     */
    public static synchronized DClientCMDHelper getInstance() {
        // Lazy creation under the class lock. The first call also sets the global Log2 level to
        // ERROR for all logging, while helpers built with new leave the level unchanged.
        if (instance == null ){
            instance = new DClientCMDHelper();
            Log2.level = Log2.LEVEL_ERROR;
        }

        return instance ;
    }

    /**
     * 发送命令.
     * @param out OutputStream
     * @param command 待发命令
     * @throws IOException IO异常
     * @throws CommandException Command异常
     */
    public void sendCMD(OutputStream out, DCommand command) throws IOException, CommandException {
        if (Log2.isLoggable(Log2.LEVEL_INFO)) {
            Log2.log("[" + DClientCMDHelper.class.getSimpleName() + "] sending " + command.getClass().getSimpleName() + " command...", Log2.LEVEL_INFO);
            Log2.log(ByteUtils.describe(command), Log2.LEVEL_INFO);
        }

        // The bytes are encoded with whatever serial and key the last received packets left.
        out.write(getCommandBytes(command));
        out.flush();

        if (Log2.isLoggable(Log2.LEVEL_INFO)) {
            Log2.log("[" + DClientCMDHelper.class.getSimpleName() + "] send " + command.getClass().getSimpleName() + " command successfully.", Log2.LEVEL_INFO);
        }
    }

    /**
     * 转换为二进制数据.
     * 使用当前的序列号和密钥进行编码
     * @param command 待发命令
     * @return byte 字节
     * @throws IOException IO异常
     * @throws CommandException Command异常
     */
    public byte[] getCommandBytes(DCommand command) throws IOException, CommandException {
        // Until a DCMD00 has been read, the key is a four-byte zero array and the serial a
        // two-byte zero array.
        return codec.encode(command, getSerial(), getKey());
    }

    /**
     * 开始解析命令,此方法导致interface CommandListener被回调
     * @param bytes 待解析的数据
     * @throws Exception 解析异常
     */
    public void parseCMD(byte[] bytes) throws Exception {
        // The reader is built once with no stream and reused by later calls to this method, so its
        // state carries over between calls.
        if (packetReader == null) {
            packetReader = new ShortHeaderReader(null);
            packetReader.setListener(packetListener);
        }

        packetReader.feed(bytes);
    }

    /**
     * 开始解析命令,此方法导致interface CommandListener被回调
     * @param in InputStream
     * @throws Exception 解析异常
     */
    public void parseCMD(InputStream in) throws Exception {
        // init serial
        setSerial(new byte[2]);

        // Any earlier reader is closed first, including one made by the byte-array method, so
        // packets reach the listener from this stream only.
        if (packetReader != null) {
            packetReader.close();
            packetReader = null;
        }

        packetReader = new ShortHeaderReader(in);
        packetReader.setListener(packetListener);
        // From here the reader pulls from in, and each packet it resolves goes to packetListener.
        packetReader.pump();
    }

    /**
     * 回调方法.
     * @param listener 回调接口
     */
    public void setCommandListener(CommandListener listener){
        this.listener = listener;
    }

    /**
     * @return 获取密钥，若为空则返回4字节的空数组
     */
    private byte[] getKey() {
        // While no key has arrived, each call returns a fresh zeroed array and nothing is stored.
        return key == null ? new byte[4] : key;
    }

    /**
     * 设置密钥.
     * @param key key
     */
    private void setKey(final byte[] key) {
        this.key = key;
    }

    /**
     * @return 获取序列号，若为空则返回2字节的空数组
     */
    private byte[] getSerial() {
        // Same as getKey: a fresh two-byte zero array on each call until a serial has been set.
        return serial == null ? new byte[2] : serial;
    }

    /**
     * 设置序列号.
     * @param serial serial
     */
    private void setSerial(final byte[] serial) {
        this.serial = serial;
    }

    /**
     * 收到命令后的回调.
     *
     */
    public interface CommandListener {
        /**
         * 收到命令.
         * @param command 命令
         */
        void onReceiveCommand(DCommand command);
    }
}
