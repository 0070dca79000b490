package com.talvetix.core.metafile.records;

import android.graphics.Path;

import com.talvetix.core.draw.GraphicsContext;
import com.talvetix.core.draw.PolyPath;
import com.privivik.ops.PolyPolygonRecord;
import com.privivik.ops.RenderState;

// Draw a polygon made of several sub-paths
public class CompoundPath extends PolyPolygonRecord {
	
    /**
     * Constructor
     */
	public CompoundPath( PolyPath[] _poly ) {

		super( _poly );
	}

	/**
	 * Draw the polygon
	 */
	@Override
	public void apply( GraphicsContext _g, RenderState _r ) {
		
		Path compoundPath = new Path();
		// Fill mode 2 uses the winding rule, any other the even-odd rule
		if ( _r.getPolyFillMode() == 2 )
			compoundPath.setFillType( Path.FillType.WINDING );
	    else
	    	compoundPath.setFillType( Path.FillType.EVEN_ODD );
    	
	    for ( int i = 0; i < subPaths.length; i++ )
     		compoundPath.addPath( subPaths[ i ].toPath( _r, false ) );

		Path path = _g.getPath();
		if ( path != null )
			path.addPath( compoundPath );
    	else
			_g.canvas.drawPath( compoundPath, _g.penPaint );
	}
}
