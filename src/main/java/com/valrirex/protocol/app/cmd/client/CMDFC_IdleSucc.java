/*
 * A command made of one byte and no body: encode returns just CMDByte, and decode keeps byte 0 and
 * ignores any bytes after it.
 */
package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;

/**
 * 只含命令字节、没有内容的命令
 * 
 *
 */
public class CMDFC_IdleSucc extends ClientCommand {
  public CMDFC_IdleSucc() {
    CMDByte = Command;
  }
    
  public static final byte Command = -4;

  public final byte[] encode() {
    return new byte[] { CMDByte };
  }

  public final ClientCommand decode(byte[] data) {
    if (data == null)
      return null;
    CMDByte = data[0];
    return this;
  }

  public String toString() {
    return "";
  }
};
