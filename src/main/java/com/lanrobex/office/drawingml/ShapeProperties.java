/*
 * Routes the children of a shape properties element, all in namespace id -1000, to handlers that
 * share one ShapeGeometry. The handlers cover the transform, custom or preset geometry, five fill
 * kinds, and the line, and each writes its part into that same geometry object.
 */
package com.lanrobex.office.drawingml;

import com.lanrobex.office.model.ChoiceElement;
import com.lanrobex.office.model.ElementMatcher;
import com.lanrobex.office.model.drawing.ShapeGeometry;
import com.lanrobex.office.model.drawing.drawingml.fill.GradientFillElement;
import com.lanrobex.office.model.drawing.drawingml.fill.NoFillElement;
import com.lanrobex.office.model.drawing.drawingml.fill.PatternFillElement;
import com.lanrobex.office.model.drawing.drawingml.fill.PictureFillElement;
import com.lanrobex.office.model.drawing.drawingml.fill.SolidFillElement;

public class ShapeProperties extends ChoiceElement {
	/**
	 * Every handler is built once here and reused for each matching child.
	 */
	public ShapeProperties(ShapeGeometry geometry){
		super(null);
		children = new ElementMatcher[]{
				new ElementMatcher(-1000,"xfrm", new TransformElement(geometry)),
				new ElementMatcher(-1000,"custGeom", new CustomGeometry(geometry)),
				new ElementMatcher(-1000,"prstGeom", new PresetGeometry(geometry)),
				new ElementMatcher(-1000,"noFill", new NoFillElement(geometry)),
				new ElementMatcher(-1000,"solidFill", new SolidFillElement(geometry)),
				new ElementMatcher(-1000,"gradFill", new GradientFillElement(geometry)),
				new ElementMatcher(-1000,"blipFill", new PictureFillElement(geometry)),
				new ElementMatcher(-1000,"pattFill", new PatternFillElement(geometry)),
				new ElementMatcher( -1000,"ln", new LineElement(geometry)),
		};
	}
}
