/*
 * Reads the attributes of a spacing element and passes the before and after spacing, the line
 * spacing and the line rule to a weakly held SpacingListener. A setter is called only for an
 * attribute that is present. Numeric attributes go through IntegerValue.parse before being wrapped
 * in an IntProperty, and the line rule is mapped from its keyword to a small integer. Nothing is
 * reported once the listener has been collected.
 */
package com.lanrobex.office.word.paragraph;

import java.lang.ref.WeakReference;

import com.lanrobex.office.model.NamedUnknownElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.property.IntegerValue;
import com.lanrobex.office.word.props.IntProperty;

import org.xml.sax.Attributes;

public class SpacingParser extends NamedUnknownElement {

	
	public interface SpacingListener {
		
		public void setAfterSpacing(IntProperty p);
		public void setBeforeSpacing(IntProperty p);
		public void setLineRule(IntProperty p);
		public void setLineSpacing(IntProperty p);
		
	}

	
	protected WeakReference<SpacingListener> listenerRef;

	
	public SpacingParser(SpacingListener listener) {
		super("spacing");
		listenerRef = new WeakReference<SpacingListener>(listener);
	}

	
	@Override
	public void onElementStart(String localName, Attributes attrs, XmlHandler xmlHandler)
			throws UnexpectedElementException {
		super.onElementStart(localName, attrs, xmlHandler);
		SpacingListener listener = listenerRef.get();
		if (listener == null)
			return;
		
		// Attribute names are qualified with the prefix of the namespace the handler returns for
		// id -1, because attrs is searched by qualified name.
		String prefix = xmlHandler.findNamespaceById(-1).getPrefix();
		String oxmlAttrBefore = prefix + "before"; 
		String oxmlAttrAfter = prefix + "after";
		String oxmlAttrLine = prefix + "line";
		String oxmlAttrLineRule = prefix + "lineRule";

		// One IntegerValue serves both before and after. Each attribute that is present is parsed
		// into it just before its value is read, so the two readings do not mix.
		IntegerValue itgrValue = new IntegerValue();

		// space before the paragraph
		String value = attrs.getValue(oxmlAttrBefore);
		if (value != null) {
			itgrValue.parse(value);
			listener.setBeforeSpacing(IntProperty.of(itgrValue.getValue().intValue()));
		}

		// space after the paragraph
		value = attrs.getValue(oxmlAttrAfter);
		if (value != null) {
			itgrValue.parse(value);
			listener.setAfterSpacing(IntProperty.of(itgrValue.getValue().intValue()));
		}

		itgrValue = new IntegerValue();

		// line spacing
		value = attrs.getValue(oxmlAttrLine);
		if (value != null) {
			itgrValue.parse(value);
			listener.setLineSpacing(IntProperty.of(itgrValue.getValue().intValue()));
		}

		value = attrs.getValue(oxmlAttrLineRule);
		if (value != null) {
			// auto and any unrecognized keyword give 0, atLeast gives 1 and exact gives 2. The
			// checks are exact, case-sensitive comparisons, so "Exact" falls back to 0.
			int intRuleType = 0;
			if (value.compareTo("auto") == 0)
				intRuleType = 0;
			if (value.compareTo("exact") == 0)
				intRuleType = 2;
			if (value.compareTo("atLeast") == 0)
				intRuleType = 1;

			listener.setLineRule(IntProperty.of(intRuleType));
		}
	}

	
}
