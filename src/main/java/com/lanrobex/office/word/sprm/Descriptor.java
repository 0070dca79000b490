/*
 * Holds an eight-byte record made of a 16-bit header size, a 32-bit value and 16-bit flags. The
 * stream constructor reads the fields in that order and writeTo writes them back in the same
 * order. When reading, bit 30 of the value marks it as stored doubled, so the marker is stripped
 * and the value halved.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.compound.CompoundOutputStream;
import com.lanrobex.office.word.binaryio.PoifsStream;

import java.io.IOException;

public class Descriptor
{

  int value;
  short flags;
  short headerSize;
  boolean compressed;

  public Descriptor(int newValue, boolean compressedValue) {
    this.headerSize = 80;
    this.value = newValue;
    this.flags = 0;
    if (compressed) {
      this.value = (value * 2 | 0x40000000);
    }
}

  public Descriptor(PoifsStream stream) throws IOException {
        
        headerSize = stream.getShort();
        value = stream.getInt();
        flags = stream.getShort();
        // Example: raw 0x40000010 masks to 0x10 and halves to 8, with compressed false. A raw
        // value without bit 30 is kept unchanged and counts as compressed.
        if ((value & (1<<30)) != 0) {
            value &= 0x3FFFFFFF;
            compressed = false;
            value /= 2;
        }
        else {
            compressed = true;
        }
  }


  public boolean equals(Object object)
  {
    Descriptor descriptor = (Descriptor)object;

    return (headerSize == descriptor.headerSize) && 
           (flags == descriptor.flags) && 
           (compressed == descriptor.compressed);           
  }
    
    public int getValue() {
        return value;
    }

    public boolean isCompressed() {
        return compressed;
    }
    

  
  public void setValue(int val){
     value = val; 
  }
  /**
   * Writes the current value as it is held, so a value read with the bit 30 marker goes back out
   * halved and without the marker.
   */
  public void writeTo(CompoundOutputStream stream) throws IOException {
      stream.writeShort(headerSize);
      stream.writeInt(value);
      stream.writeShort(flags);
  }

    public static int getSize() {
        // Matches the 2 + 4 + 2 bytes that writeTo emits.
        return 8; // header + value + flags
    }
}
