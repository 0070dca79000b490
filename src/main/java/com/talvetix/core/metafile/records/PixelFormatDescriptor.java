/*
 * Reads a pixel format descriptor from a little-endian stream in fixed order. It reads two short
 * fields, an int flag word, twenty single bytes, and then three int masks. The bytes cover the
 * channel bit counts and shifts, the accumulation, depth and stencil sizes, and the layer
 * settings. The constructor simply runs read.
 */
package com.talvetix.core.metafile.records;

import com.privivik.ops.LittleEndianInputStream;

import java.io.IOException;

public class PixelFormatDescriptor {

	int size;
    
    int version;
    
    int flags;
    
    int pixelType;
    int colorBits;
    int redBits;
    
    int redShift;
    
    int greenBits;
    
    int greenShift;
    
    int blueBits;
    
    int blueShift;
    
    int alphaBits;
    
    int alphaShift;
    
    int accumBits;
    
    int accumRedBits;
    
    int accumGreenBits;
    
    int accumBlueBits;
    
    int accumAlphaBits;
    
    int depthBits;
    
    int stencilBits;
    
    int auxBuffers;
    
    int layerType;
    
    int reserved;
    
    int layerMask;
    
    int visibleMask;
    
    int damageMask;
    
    public PixelFormatDescriptor( LittleEndianInputStream in )
            throws IOException
    {
        read( in );
    } // end constructor
    
    
    
    /**
     * Public, so an instance can be refilled from another record. Fields are overwritten in place,
     * so a read that fails part-way leaves the earlier fields updated and the later ones stale.
     */
    public void read( LittleEndianInputStream in )
            throws IOException
    {
        size = in.readShort();
        version = in.readShort();
        flags = in.readInt();
        
        // Each byte is read unsigned, so these fields range from 0 to 255.
        pixelType = in.readUnsignedByte();
        colorBits = in.readUnsignedByte();
        redBits = in.readUnsignedByte();
        redShift = in.readUnsignedByte();
        greenBits = in.readUnsignedByte();
        greenShift = in.readUnsignedByte();
        blueBits = in.readUnsignedByte();
        blueShift = in.readUnsignedByte();
        alphaBits = in.readUnsignedByte();
        alphaShift = in.readUnsignedByte();
        accumBits = in.readUnsignedByte();
        accumRedBits = in.readUnsignedByte();
        accumGreenBits = in.readUnsignedByte();
        accumBlueBits = in.readUnsignedByte();
        accumAlphaBits = in.readUnsignedByte();
        depthBits = in.readUnsignedByte();
        stencilBits = in.readUnsignedByte();
        
        auxBuffers = in.readUnsignedByte();
        layerType = in.readUnsignedByte();
        reserved = in.readUnsignedByte();
        
        // The three masks follow the reserved byte directly, with no padding in between.
        layerMask = in.readInt();
        visibleMask = in.readInt();
        damageMask = in.readInt();
    } // end read()
    
	
} // end class PixelFormatDescriptor
