/*
 * Sets a shape's preset type from the prst attribute and gathers the gd entries of avLst as adjust
 * values, handing both to the ShapeGeometry. The type is set on entry and the adjust values at the
 * end.
 */
package com.lanrobex.office.drawingml;

import com.lanrobex.office.model.ChoiceElement;
import com.lanrobex.office.model.ElementMatcher;
import com.lanrobex.office.model.RepeatingElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.model.drawing.PresetShapeTypes;
import com.lanrobex.office.model.drawing.ShapeGeometry;

import java.util.Vector;

import org.xml.sax.Attributes;

public class PresetGeometry extends ChoiceElement implements GuideElement.GuideListener
{
	ShapeGeometry geometry;
	Vector<String> guideNames, guideFormulas;
	
	public PresetGeometry(ShapeGeometry geo)
	{
		super(null);
		guideNames = new Vector<String>();
		guideFormulas = new Vector<String>();
		geometry = geo;
		
		children = new ElementMatcher[]{
				new ElementMatcher(-1000, "avLst", new RepeatingElement("gd", new GuideElement(this)))
		};
	}
	
	@Override
	public void addGuide(String name, String formula)
	{
		guideNames.add(name);
		guideFormulas.add(formula);
	}
	
	@Override
	protected void onEndElement(XmlHandler parser) throws UnexpectedElementException
	{
		geometry.setAdjustValues(guideNames, guideFormulas);
		super.onEndElement(parser);
	}
	
	@Override
	public void onEnter(String uri, Attributes atts, XmlHandler parser) throws UnexpectedElementException
	{
		// Fresh vectors for each element, so the lists passed to the geometry for an earlier
		// prstGeom are left untouched.
		guideNames = new Vector<String>();
		guideFormulas = new Vector<String>();
		String geometryTypeName = getAttribute(atts, "prst", parser);
		// Converts the prst name through PresetShapeTypes; a missing attribute passes null to that
		// lookup.
		int geometryType = PresetShapeTypes.getShapeType(geometryTypeName);
		geometry.setShapeType(geometryType);
		super.onEnter(uri, atts, parser);
	}
}
