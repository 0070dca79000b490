package com.lanrobex.office.model.drawing.drawingml.path;

import com.lanrobex.office.model.TaggedElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.model.drawing.GeometryPaths;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * One path of a custom geometry. Each command (moveTo, lnTo, cubicBezTo, close ...) is added to
 * the path as its name and the x and y of its points; arcTo as its name and radii and angles.
 */
public class PathElement extends TaggedElement {
	protected GeometryPaths paths;
	protected Vector<String[]> path;
	protected Vector<String> command;

	public PathElement(GeometryPaths paths) {
		super(-1000, "path");
		this.paths = paths;
	}

	@Override
	public void startElement(String name, Attributes attributes, XmlHandler handler)
			throws UnexpectedElementException {
		super.startElement(name, attributes, handler);
		path = new Vector<String[]>();
		paths.paths.add(path);
	}

	@Override
	public void handleChild(XmlHandler handler, String name, Attributes attributes)
			throws SAXException {
		String local = getLocalName(name, handler);
		if (local.equals("pt")) {
			command.add(getAttribute(attributes, "x", handler));
			command.add(getAttribute(attributes, "y", handler));
		} else {
			command = new Vector<String>();
			command.add(local);
			if (local.equals("arcTo")) {
				for (String arc : new String[] { "wR", "hR", "stAng", "swAng" }) {
					command.add(getAttribute(attributes, arc, handler));
				}
			}
		}
		handler.pushElement(this);
	}

	@Override
	public void onEndElement(XmlHandler handler, String name) throws SAXException {
		String local = getLocalName(name, handler);
		if (local.equals("path")) {
			super.onEndElement(handler, name);
		} else {
			handler.popElement();
			if (!local.equals("pt")) {
				path.add(command.toArray(new String[command.size()]));
			}
		}
	}
}
