/*
 * Parses a DrawingML anchor element and reports its image id, extent, hidden flag and docPr id to
 * an AnchorListener when the element ends. The child ExtentElement, DocPrElement and
 * GraphicElement are built with this object as owner. While parsing they write back through
 * setSize, setId and onImageId, and endElement then passes the gathered values on in one call.
 */
package com.lanrobex.office.drawing;

import com.lanrobex.office.model.ContainerElement;
import com.lanrobex.office.model.ElementMatcher;
import com.lanrobex.office.model.MapMatcher;
import com.lanrobex.office.model.Parent;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.drawingml.GraphicDataElement;
import com.lanrobex.office.drawingml.GraphicElement;
import com.lanrobex.office.drawingml.NamedElement;
import com.lanrobex.office.property.BooleanValue;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Anchor extends ContainerElement implements
		GraphicDataElement.GraphicDataListener, DocPrElement.DocPrListener,
		ExtentElement.ExtentListener {
	/**
	 * Held weakly, so the anchor does not keep its listener reachable.
	 */
	protected WeakReference<AnchorListener> listener;
	protected String shapeName;
	protected int width;
	protected int height;
	protected boolean hidden;
	protected int docId;

	public Anchor(AnchorListener listener) {
		super(-1001, "anchor");

		assert(listener != null);

		this.listener = new WeakReference<AnchorListener>(listener);
		this.hidden = false;
		this.shapeName = null;
		// -1 marks a size that no extent child has reported.
		this.width = -1;
		this.height = -1;

		// Any of the wrap modes is accepted without further handling
		HashMap<String, Parent> m = new HashMap<String, Parent>();
		m.put("wrapNone", null);
		m.put("wrapSquare", null);
		m.put("wrapTight", null);
		m.put("wrapThrough", null);
		m.put("wrapTopAndBottom", null);
		MapMatcher wrapModes = new MapMatcher(-1001, m);

		children = new ElementMatcher[] {
				new SimpleElement("simplePos", null, true),
				new SimpleElement("positionH", null, true),
				new SimpleElement("positionV", null, true),
				new SimpleElement("extent", new ExtentElement(this), true),
				new SimpleElement("effectExtent"), wrapModes,
				new SimpleElement("docPr", new DocPrElement(this), true),
				new SimpleElement("cNvGraphicFramePr"),
				new NamedElement("graphic", new GraphicElement(this), true) };
	}

	@Override
	public void startChildElement(XmlHandler xc, String namespace, Attributes atts)
			throws SAXException {
		super.startChildElement(xc, namespace, atts);
	}

	@Override
	protected void endElement(XmlHandler xc) throws UnexpectedElementException {
		// Reports whatever the children last stored. Fields never set keep their initial values: a
		// null name, -1 sizes, not hidden, and a docId of 0.
		listener.get().update(shapeName, width, height, hidden, docId);
	}

	@Override
	public void setId(int id) {
		this.docId = id;
	}

	@Override
	public void setSize(int width, int height, XmlHandler xc) {
		this.width = width;
		this.height = height;
	}

	@Override
	public void onImageId(String id) {
		shapeName = id;
	}

	@Override
	public void startElement(String name, Attributes atts, XmlHandler xc)
			throws UnexpectedElementException {
		super.startElement(name, atts, xc);

		// The hidden attribute is optional; when it is absent the flag keeps its current value,
		// otherwise BooleanValue parses it.
		String value = getAttribute(atts, "hidden", xc);
		if (value != null) {
			BooleanValue parsed = new BooleanValue();
			parsed.parse(value);
			this.hidden = parsed.getValue().booleanValue();
		}
	}

	public interface AnchorListener {
		void update(String imageId, int width, int height, boolean hidden,
				int id);
	}
}
