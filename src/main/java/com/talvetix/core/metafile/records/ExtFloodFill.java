package com.talvetix.core.metafile.records;

import android.graphics.Color;

import com.talvetix.core.draw.GraphicsContext;
import com.privivik.ops.Brush;
import com.privivik.ops.LittleEndianInputStream;
import com.privivik.ops.RenderState;

import java.io.IOException;

/**
 * Reads a flood fill record: start point, colour and fill mode. Applying it
 * fills nothing and does not change the current brush.
 *
 */
public class ExtFloodFill
	extends com.privivik.ops.DrawOp
{

    public static final int BRUSH_STYLE_SOLID = 0;
    public static final int BRUSH_STYLE_HOLLOW = 1;
    
    int startX;
    
    int startY;
    
    int red;
    
    int green;
    
    int blue;
    
    int mode;
    
    public ExtFloodFill( LittleEndianInputStream in )
            throws IOException
    {
        this.startX = in.readInt();
        this.startY = in.readInt();
        this.red = in.readUnsignedByte();
        this.green = in.readUnsignedByte();
        this.blue = in.readUnsignedByte();
        in.skip( 1 );
        this.mode = in.readInt();
    } // end constructor
    
    
    @Override
    public void apply( GraphicsContext gc, RenderState state )
    {
        
        Brush brush = state.getBrush();
        
        int brushStyle = brush.getStyle();
        
        int color = Color.rgb(red, green, blue);
        
        switch (brushStyle) {
            case BRUSH_STYLE_SOLID:{
                brush = new Brush( brush.getColor() );
                break;
            }
            
            case 2:{
                brush = new Brush( brush.getCachedColor() );
                break;
            }
            
        } // end switch statement
        
    } // end apply
    
	
	
} // end class ExtFloodFill
