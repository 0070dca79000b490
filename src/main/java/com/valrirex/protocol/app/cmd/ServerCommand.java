package com.valrirex.protocol.app.cmd;

import java.io.IOException;

/**
 * 服务端命令基类.
 */
public class ServerCommand extends Command {
  /**
   * Covariant return keeps chained calls typed as ServerCommand.
   */
  @Override
  public ServerCommand setVerAndSerNum(byte protocolVer, short serNum) {
    super.setVerAndSerNum(protocolVer, serNum);
    return this;
  }

  /**
   * don't do anything.
   * 
   * @param bytes
   *          bytes数组
   * @return ret object
   * @throws IOException
   *           IOException
   */
  @Override
  public ServerCommand fromBytes(byte[] bytes) throws IOException {
    return decode(bytes);
  }

  @Override
  public ServerCommand decode(byte[] bytes) throws IOException {
    // The base decoder ignores the bytes and returns itself.
    return this;
  }
}
