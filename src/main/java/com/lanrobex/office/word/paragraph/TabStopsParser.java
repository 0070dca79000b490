/*
 * Collects the tab children of a tabs element as PositionTriple values and hands the whole list to
 * a weakly held listener, as one ArrayValue, when the element ends. onElementStart must run before
 * any child, because it creates the fresh list that handleChild appends to; so each tabs element
 * reports only its own stops. Children other than tab, and tab children missing val or pos, add
 * nothing.
 */
package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.word.props.ArrayValue;
import com.lanrobex.office.word.props.PositionTriple;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.lanrobex.office.model.TaggedElement;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.model.UnexpectedElementException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TabStopsParser extends TaggedElement {

	
	public static interface TabStopsListener {
		
		public void onTabStops(ArrayValue tabs);
		
	}

	
	protected ArrayList<PositionTriple> tabStops;
	protected WeakReference<TabStopsListener> listenerRef;
	
	
	public TabStopsParser(TabStopsListener listener) {
		super("tabs");
		assert listener != null;
		listenerRef = new WeakReference<TabStopsListener>(listener);
	}
	
	@Override
	public void handleChild(XmlHandler handler, String localName, Attributes attrs)
			throws SAXException {
		if (getLocalName(localName, handler).compareTo("tab") != 0)
			return;
		
		// read tab value
		String valTabStop = getAttribute(attrs, "val", handler);
		String posTabStop = getAttribute(attrs, "pos", handler);
		if (valTabStop == null || posTabStop == null)
			return;
		
		// read tab leader attribute, if any
		int leadTabStop = 0;
		String tabStopLeader = getAttribute(attrs, "leader", handler);
		if (tabStopLeader != null) {
			if (tabStopLeader.compareTo("none") == 0)
				leadTabStop = 1;
			if (tabStopLeader.compareTo("dot") == 0)
				leadTabStop = 2;
			if (tabStopLeader.compareTo("hyphen") == 0)
				leadTabStop = 3;
			if (tabStopLeader.compareTo("underscore") == 0)
				leadTabStop = 4;
			if (tabStopLeader.compareTo("heavy") == 0)
				leadTabStop = 5;
			if (tabStopLeader.compareTo("middleDot") == 0)
				leadTabStop = 6;
		}
		
		// parse value
		int intPosition = Integer.decode(posTabStop);
		
		// alignment
		int intAlignTabStop = 0;
		if (valTabStop.compareTo("clear") == 0)
			intAlignTabStop = 0; 
		if (valTabStop.compareTo("left") == 0)
			intAlignTabStop = 1; 
		if (valTabStop.compareTo("center") == 0)
			intAlignTabStop = 2; 
		if (valTabStop.compareTo("right") == 0)
			intAlignTabStop = 3; 
		if (valTabStop.compareTo("decimal") == 0)
			intAlignTabStop = 4; 
		if (valTabStop.compareTo("bar") == 0)
			intAlignTabStop = 5; 
		if (valTabStop.compareTo("num") == 0)
			intAlignTabStop = 6;

		// save
		PositionTriple position = new PositionTriple(intAlignTabStop, intPosition, leadTabStop);
		tabStops.add(position);
		
		// skip
		handler.skipElementContent();
	}

	@Override
	protected void onElementEnd(XmlHandler xmlHandler) throws UnexpectedElementException {
		super.onElementEnd(xmlHandler);
		// The list built since the matching element start is passed on whole, even when it is
		// empty.
		listenerRef.get().onTabStops(new ArrayValue(tabStops));
	}

	@Override
	public void onElementStart(String localName, Attributes attrs, XmlHandler xmlHandler)
			throws UnexpectedElementException {
		super.onElementStart(localName, attrs, xmlHandler);
		tabStops = new ArrayList<PositionTriple>();
	}

	
}
