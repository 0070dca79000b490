/*
 * Single-method callback, so a lambda can implement it.
 */
package com.valrirex.protocol.common.framing;

/**
 * PacketReader每分出一个完整数据包时回调
 */
public interface PacketListener {

    void onResolvedPacket(byte[] packet);
}
