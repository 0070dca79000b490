package com.lanrobex.office.model.drawing;

import java.util.Vector;

/**
 * The paths of a custom geometry: each path is its commands in order, a command being its name
 * followed by the coordinates of its points.
 */
public class GeometryPaths {
	public Vector<Vector<String[]>> paths = new Vector<Vector<String[]>>();

	public void reset() {
		paths = new Vector<Vector<String[]>>();
	}
}
