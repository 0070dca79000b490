/*
 * Represents the connect request with command byte 0x00 and no payload. Its body is just that one
 * byte, and fromBytes reads it back from bytes[0] or returns null for a null array.
 */
package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;

public class CMD00_ConnectRequet extends ClientCommand {
  /** 命令字节. */
  public static final byte Command = 0x00;

  public CMD00_ConnectRequet() {
    CMDByte = Command;
  }

  @Override
  public final byte[] toBytes() {
    byte[] array = {CMDByte};
    return array;
  }

  @Override
  public final ClientCommand fromBytes(byte[] bytes) {
    if (null == bytes) {
      return null;
    }
    CMDByte = bytes[0];
    return this;
  }

  @Override
  public String toString() {
    return "";
  }
}
