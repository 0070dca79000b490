/*
 * Maps a stock-object index to a newly built drawing object: five solid colour brushes, a default
 * brush, three pens or a text style. The indices are constants with the top bit set. Each call
 * creates a new instance, and any index without a case returns null.
 */
package com.talvetix.core.metafile.records;

import android.graphics.Color;

import com.privivik.ops.Brush;
import com.privivik.ops.Element;
import com.privivik.ops.PenRecord;
import com.privivik.ops.TextStyle;

public class DecorationFactory extends Element {

	public static Element create( int index ) {
		
		switch ( index ) {
		
			case WHITE: 		return new Brush( Color.WHITE );
			case LIGHT_GRAY:	return new Brush( Color.LTGRAY );
			case GRAY: 			return new Brush( Color.GRAY );
			case DARK_GRAY:  	return new Brush( Color.DKGRAY );
			case BLACK:  		return new Brush( Color.BLACK );
			case PLAIN:  		return new Brush();
			// The three pens all pass 1 as the second argument and differ only in the first
			// argument (0 or 5) and in colour.
			case SHADOW_WHITE:  return new PenRecord( 0, 1, Color.WHITE );
			case SHADOW_BLACK:  return new PenRecord( 0, 1, Color.BLACK );
			case SHADOW_BLACK_THICK:  return new PenRecord( 5, 1, Color.BLACK );
			// ROMAN_UPPER and ROMAN_LOWER differ only in the byte argument, 0xFF versus 0x00; the
			// five ROMAN_ALT cases fall through to the same arguments as ROMAN_LOWER.
			case ROMAN_UPPER:		return new TextStyle(20, 900, 100, true, false, false, (byte) 0xFF, "roman");
			case ROMAN_LOWER:		return new TextStyle(20, 900, 100, true, false, false, (byte) 0x00, "roman");
			case ROMAN_ALT_A:  	
			case ROMAN_ALT_B:  		
			case ROMAN_ALT_C:  		
			case ROMAN_ALT_D:  	
			case ROMAN_ALT_E:  	
				return new TextStyle(20, 900, 100, true, false, false, (byte) 0x00, "roman");
		}
		
		// Reached for OTHER_D, OTHER_E and OTHER_F, for 0x80000009, which has no constant, and for
		// any value outside the table.
		return null;
	}
	// Values
	public final static int WHITE      		  		= 0x80000000;
	public final static int LIGHT_GRAY  	  		= 0x80000001;
	public final static int GRAY        	   		= 0x80000002;
	public final static int DARK_GRAY   	   		= 0x80000003;
	public final static int BLACK        	  		= 0x80000004;
	public final static int PLAIN           		= 0x80000005;
	public final static int SHADOW_WHITE   		 	= 0x80000006;
	public final static int SHADOW_BLACK    		= 0x80000007;
	public final static int SHADOW_BLACK_THICK    	= 0x80000008;
	public final static int ROMAN_UPPER       		= 0x8000000A;
	public final static int ROMAN_LOWER       		= 0x8000000B;
	public final static int ROMAN_ALT_A       		= 0x8000000C;
	public final static int ROMAN_ALT_B       		= 0x8000000D;
	public final static int ROMAN_ALT_C       		= 0x8000000E;
	public final static int OTHER_D       			= 0x8000000F;
	public final static int ROMAN_ALT_D       		= 0x80000010;
	public final static int ROMAN_ALT_E       		= 0x80000011;
	public final static int OTHER_E       			= 0x80000012;
	public final static int OTHER_F       			= 0x80000013;
}
