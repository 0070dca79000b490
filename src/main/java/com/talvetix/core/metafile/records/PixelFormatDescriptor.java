package com.talvetix.core.metafile.records;

import com.privivik.ops.LittleEndianInputStream;

import java.io.IOException;

public class PixelFormatDescriptor {

	int word1;
    
    int word2;
    
    int word3;
    
    int word4;
    int word5;
    int word6;
    
    int word7;
    
    int word8;
    
    int word9;
    
    int word10;
    
    int word11;
    
    int word12;
    
    int word13;
    
    int word14;
    
    int word15;
    
    int word16;
    
    int word17;
    
    int word18;
    
    int word19;
    
    int word20;
    
    int word21;
    
    int word22;
    
    int word23;
    
    int word24;
    
    int word25;
    
    int word26;
    
    public PixelFormatDescriptor( LittleEndianInputStream in )
            throws IOException
    {
        read( in );
    } // end constructor
    
    
    
    public void read( LittleEndianInputStream in )
            throws IOException
    {
        word1 = in.readShort();
        word2 = in.readShort();
        word3 = in.readInt();
        
        word4 = in.readUnsignedByte();
        word5 = in.readUnsignedByte();
        word6 = in.readUnsignedByte();
        word7 = in.readUnsignedByte();
        word8 = in.readUnsignedByte();
        word9 = in.readUnsignedByte();
        word10 = in.readUnsignedByte();
        word11 = in.readUnsignedByte();
        word12 = in.readUnsignedByte();
        word13 = in.readUnsignedByte();
        word14 = in.readUnsignedByte();
        word15 = in.readUnsignedByte();
        word16 = in.readUnsignedByte();
        word17 = in.readUnsignedByte();
        word18 = in.readUnsignedByte();
        word19 = in.readUnsignedByte();
        word20 = in.readUnsignedByte();
        
        word21 = in.readUnsignedByte();
        word22 = in.readUnsignedByte();
        word23 = in.readUnsignedByte();
        
        word24 = in.readInt();
        word25 = in.readInt();
        word26 = in.readInt();
    } // end read()
    
	
} // end class PixelFormatDescriptor
