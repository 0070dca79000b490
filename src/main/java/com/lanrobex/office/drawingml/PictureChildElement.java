/*
 * An ElementMatcher fixed to namespace id -1002 for the children of a picture, with an optional
 * required flag.
 */
package com.lanrobex.office.drawingml;

import com.lanrobex.office.model.ElementMatcher;
import com.lanrobex.office.model.Parent;

public class PictureChildElement extends ElementMatcher {
	public PictureChildElement(String name, Parent p){
		super(-1002, name, p);
	}
	public PictureChildElement(String name, Parent p, boolean required){
		super(-1002, name, p, required);
	}
}
