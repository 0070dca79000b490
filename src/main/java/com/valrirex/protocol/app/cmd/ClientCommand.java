package com.valrirex.protocol.app.cmd;

import java.io.IOException;

/**
 * 客户端命令基类.
 */
public class ClientCommand extends Command {
  /**
   * Covariant return keeps chained calls typed as ClientCommand.
   */
  @Override
  public ClientCommand setVerAndSerNum(byte protocolVer, short serNum) {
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
  public ClientCommand fromBytes(byte[] bytes) throws IOException {
    return decode(bytes);
  }

  @Override
  public ClientCommand decode(byte[] bytes) throws IOException {
    // The base decoder ignores the bytes and returns itself. Each command overrides it.
    return this;
  }
}
