/*
 * Accepts a pic element in namespace id -1002 with nvPicPr, blipFill and spPr, all required. Only
 * blipFill has a handler, which feeds the embedded image id into the given ImageStore.
 */
package com.lanrobex.office.drawingml;

import com.lanrobex.office.model.ElementMatcher;
import com.lanrobex.office.model.RejectingContainer;
import com.lanrobex.office.model.drawing.ImageStore;

public class PictureElement extends RejectingContainer
{
	public PictureElement(ImageStore imageStore)
	{
		super(-1002,"pic");

		children = new ElementMatcher[]{
				new PictureChildElement("nvPicPr", null, true),
				new PictureChildElement("blipFill", 
						new BlipFillElement(imageStore), true),
				new PictureChildElement("spPr", null, true)};
	}

}
