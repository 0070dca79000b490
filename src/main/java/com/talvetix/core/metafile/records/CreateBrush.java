package com.talvetix.core.metafile.records;

import android.graphics.Color;

import com.talvetix.core.draw.GraphicsContext;
import com.privivik.ops.Brush;
import com.privivik.ops.LittleEndianInputStream;
import com.privivik.ops.RenderState;

import java.io.IOException;

/**
 * Reads a brush record. Applying it does not change the
 * current brush yet.
 *
 */
public class CreateBrush
	extends com.privivik.ops.DrawOp
{

    public static final int BRUSH_STYLE_SOLID = 0;
    public static final int BRUSH_STYLE_HOLLOW = 1;
    
    int style;
    
    int hatch;
    
    int red;
    
    int green;
    
    int blue;
    
    int reserved;
    
    public CreateBrush( LittleEndianInputStream in )
            throws IOException
    {
        this.style = in.readInt();
        this.hatch = in.readInt();
        this.red = in.readUnsignedByte();
        this.green = in.readUnsignedByte();
        this.blue = in.readUnsignedByte();
        in.skip( 1 );
        this.reserved = in.readInt();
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
    
	
	
} // end class CreateBrush
