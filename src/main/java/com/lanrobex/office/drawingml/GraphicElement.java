/*
 * Wraps a single graphicData child, passing the data listener to a new GraphicDataElement.
 */
package com.lanrobex.office.drawingml;

import com.lanrobex.office.model.SingleChildElement;

public class GraphicElement extends SingleChildElement {
	public GraphicElement(GraphicDataElement.GraphicDataListener dataListener){
		super(-1000, "graphic", new GraphicDataElement(dataListener));
	}
}
