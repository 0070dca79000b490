package com.lanrobex.office.model.drawing;

import java.util.Vector;

/**
 * The geometry of a shape: its preset type, the adjust values and guides as parallel name and
 * formula lists, and its paths.
 */
public class ShapeGeometry {
	protected int shapeType;
	protected Vector<String> adjustNames, adjustFormulas;
	protected Vector<String> guideNames, guideFormulas;
	protected GeometryPaths paths;

	public void setShapeType(int shapeType) {
		this.shapeType = shapeType;
	}

	public void setAdjustValues(Vector<String> names, Vector<String> formulas) {
		this.adjustNames = names;
		this.adjustFormulas = formulas;
	}

	public void setGuides(Vector<String> names, Vector<String> formulas) {
		this.guideNames = names;
		this.guideFormulas = formulas;
	}

	public void setPaths(GeometryPaths paths) {
		this.paths = paths;
	}
}
