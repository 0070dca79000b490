/*
 * Register result that reuses the login reply's result-and-UserInfo body unchanged. Only the
 * command byte differs: the constructors set 11 after the parent constructor has set 3.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.object.UserInfo;

/**
 * 注册结果<br>
 * 其中boolean result标识了是否注册成功，UserInfo info为用户信息
 */
public class CMD0B_ServerRegisterResult extends CMD03_ServerLoginRespond {
  public CMD0B_ServerRegisterResult() {
    this.CMDByte = Command;
  }
  
  public CMD0B_ServerRegisterResult(boolean result, UserInfo info) {
    this.CMDByte = Command;
    setResult(result);
    setInfo(info);
  }
  
  public static final byte Command = 11;

  @Override
  public String toString() {
    return super.toString();
  }
}
