/*
 * Reuses the parent's mac and city JSON body, replacing only the command byte with -101 (0x9B).
 */
package com.valrirex.protocol.app.cmd.client;

public class CMD9B_QueryCityEnv extends CMD99_SetCity {
  public static final byte Command = -101;

  public CMD9B_QueryCityEnv() {
    this.CMDByte = Command;
  }
  
  public CMD9B_QueryCityEnv(String mac, String city) {
    this.CMDByte = Command;
    setMac(mac);
    setCity(city);
  }
}
