/*
 * A deprecated command of one byte, -2 (0xFE), with no body; encode emits only CMDByte, and decode
 * stores byte 0 and returns null for a null array.
 */
package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;

/**
 * 只含命令字节、没有内容的命令
 * 
 *
 */
@Deprecated()
public class CMDFE_Idle extends ClientCommand {
  @Deprecated
  public CMDFE_Idle() {
    CMDByte = Command;
  }
    
  public static final byte Command = -2;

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
