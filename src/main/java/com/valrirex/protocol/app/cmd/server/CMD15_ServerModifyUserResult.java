/*
 * Modify-user result carrying the same result flag and UserInfo body as the login reply; the
 * constructors replace the parent's command byte 3 with 21.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.object.UserInfo;

/**
 * 修改用户信息结果<br>
 * 其中boolean result标识了是否修改成功，UserInfo info为用户信息
 */
public class CMD15_ServerModifyUserResult extends CMD03_ServerLoginRespond {
  public CMD15_ServerModifyUserResult() {
    this.CMDByte = Command;
  }
  
  public CMD15_ServerModifyUserResult(boolean result, UserInfo info) {
    this.CMDByte = Command;
    setResult(result);
    setInfo(info);
  }
  
  public static final byte Command = 21;

  @Override
  public String toString() {
    return super.toString();
  }
}
