/*
 * Declares the children accepted inside blipFill under namespace id -1002: a blip whose embed id
 * goes into the given ImageStore, a srcRect with a null handler, and a tile or stretch mode
 * matched through a map.
 */
package com.lanrobex.office.drawingml;

import com.lanrobex.office.model.ChoiceElement;
import com.lanrobex.office.model.ElementMatcher;
import com.lanrobex.office.model.MapMatcher;
import com.lanrobex.office.model.Parent;
import com.lanrobex.office.model.drawing.ImageStore;

import java.util.HashMap;

public class BlipFillElement extends ChoiceElement {
	public BlipFillElement(ImageStore store){
		super(-1002, "blipFill");
		
		HashMap<String, Parent> modes = new HashMap<String, Parent>();
		modes.put("tile", null);
		modes.put("stretch", null);
		
		// Both mode names map to null in namespace id -1000, so neither mode gets a handler of its
		// own.
		MapMatcher srcMode = new MapMatcher(-1000, modes);
		
		children = new ElementMatcher[]{
				new NamedElement("blip", new BlipElement(store)),
				new NamedElement("srcRect", null),
				srcMode
		};
	}
}
