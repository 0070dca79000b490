/*
 * Pairs a namespace URI, held in name, with its prefix, both as raw bytes that the writer copies
 * into its output. The String constructor encodes both with the platform default charset.
 */
package com.lanrobex.office.xml;

import java.io.Serializable;

public class Namespace implements Serializable {

  private static final long serialVersionUID = -2354168119754690866L;
  public byte[] name;
  public byte[] prefix;

  public Namespace(byte[] prefix, byte[] name) {
    this.name = name;
    this.prefix = prefix;
  }

  public Namespace(String prefix, String name) {
    this.name = name.getBytes();
    this.prefix = prefix.getBytes();
  }
}
