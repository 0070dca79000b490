package com.valrirex.protocol.common;

/**
 * 协议常量：各帧的包头
 */
public final class ProtocolConstants {

    /** app与服务器帧（CommandParser）及局域网配网帧（UCommandFactory）的包头 */
    public static final byte[] APP_HEADER = {(byte) 0xAA, (byte) 0xAA};

    /** 设备与服务器帧（CommandCodec）的包头 */
    public static final byte[] DEVICE_HEADER = {(byte) 0xEE, (byte) 0xEE};

    /** 13字节定长头的帧（WideHeaderReader） */
    public static final byte[] WIDE_HEADER = APP_HEADER;

    /** 10字节定长头的帧（ShortHeaderReader）：设备帧 */
    public static final byte[] SHORT_HEADER_A = DEVICE_HEADER;

    /** 10字节定长头的帧（ShortHeaderReader）：配网帧 */
    public static final byte[] SHORT_HEADER_B = APP_HEADER;
}
