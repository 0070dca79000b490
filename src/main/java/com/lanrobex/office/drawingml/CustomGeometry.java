/*
 * Collects a custom shape's adjust values, guides and paths while its avLst, gdLst and pathLst
 * children are parsed. When the element ends, it writes all three into the ShapeGeometry. onEnter
 * prepares the buffers and sets shape type 0 before any child arrives.
 */
package com.lanrobex.office.drawingml;

import com.lanrobex.office.model.ChoiceElement;
import com.lanrobex.office.model.ElementMatcher;
import com.lanrobex.office.model.RepeatingElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.model.drawing.GeometryPaths;
import com.lanrobex.office.model.drawing.ShapeGeometry;
import com.lanrobex.office.model.drawing.drawingml.path.PathElement;

import java.util.Vector;

import org.xml.sax.Attributes;

public class CustomGeometry extends ChoiceElement
{
	ShapeGeometry geometry;
	GuideBuffer avGuides, guideList;
	GeometryPaths paths;
	/**
	 * Two parallel vectors keep a guide's name and formula at the same index. Both stay null until
	 * reset, so reset must precede addGuide.
	 */
	static class GuideBuffer implements GuideElement.GuideListener
	{
		Vector<String>	names;
		Vector<String>	formulas;

		@Override
		public void addGuide(String name, String formula)
		{
			names.add(name);
			formulas.add(formula);
		}

		public void reset()
		{
			names = new Vector<String>();
			formulas = new Vector<String>();
		}
	}

	public CustomGeometry(ShapeGeometry geometry)
	{
		super(null);
		avGuides = new GuideBuffer();
		guideList = new GuideBuffer();
		paths = new GeometryPaths();
		this.geometry = geometry;
		children = new ElementMatcher[] {
				new ElementMatcher(-1000,"avLst",new RepeatingElement("gd", new GuideElement(avGuides))),
				new ElementMatcher(-1000,"gdLst",new RepeatingElement("gd", new GuideElement(guideList))),

				new ElementMatcher(-1000,"pathLst",new RepeatingElement("path", new PathElement(paths)))};
	}

	@Override
	protected void onEndElement(XmlHandler parser)
			throws UnexpectedElementException
	{
		super.onEndElement(parser);
		geometry.setAdjustValues(avGuides.names, avGuides.formulas);
		geometry.setGuides(guideList.names,guideList.formulas);
		geometry.setPaths(paths);
	}

	@Override
	public void onEnter(String uri, Attributes attrs, XmlHandler parser)
			throws UnexpectedElementException
	{
		// reset allocates new vectors, so the lists handed to the geometry for an earlier element
		// are not cleared by the next one. The same GeometryPaths instance is passed to setPaths
		// every time.
		avGuides.reset();
		guideList.reset();
		paths.reset();
		geometry.setShapeType(0);
		super.onEnter(uri, attrs, parser);
	}
}
