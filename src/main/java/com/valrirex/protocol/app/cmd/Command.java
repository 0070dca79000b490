package com.valrirex.protocol.app.cmd;

import java.io.IOException;

/**
 * 命令基类.
 */
public class Command {

  /** 命令字节. */
  public static final byte Command = 0x00;

  /** 序列号. */
  public short serial = 0;

  /** 协议版本号. */
  private byte protocolVer = 0;

  /** 命令字. */
  public byte CMDByte = 0;

  /**
   * The frame body: commands override this or encode().
   */
  public byte[] toBytes() throws IOException {
    return encode();
  }

  /**
   * The base frame is the command byte alone. Commands with a payload override this and append
   * JSON after that byte.
   */
  public byte[] encode() throws IOException {
    byte[] array = {CMDByte};
    return array;
  }

  public byte getProtocolVer() {
    return protocolVer;
  }

  public void setProtocolVer(byte protocolVer) {
    this.protocolVer = protocolVer;
  }

  /**
   * Sets version and serial in one call and returns this for chaining.
   */
  public Command setVerAndSerNum(byte protocolVer, short serNum) {
    this.protocolVer = protocolVer;
    setSerNum(serNum);
    return this;
  }

  public short getSerNum() {
    return serial;
  }

  public Command setSerNum(short serial) {
    this.serial = serial;
    return this;
  }

  /**
   * Reads the command from its frame body: commands override this or decode(byte[]).
   */
  public Command fromBytes(byte[] bytes) throws IOException {
    return decode(bytes);
  }

  /**
   * Leaves all state unchanged.
   */
  public Command decode(byte[] bytes) throws IOException {
    return this;
  }
}
