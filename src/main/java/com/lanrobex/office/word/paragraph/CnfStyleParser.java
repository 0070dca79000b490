/*
 * Reads the val attribute of a cnfStyle element, a twelve-character string of flags, and reports
 * it to a weakly held listener as one integer bit set. Nothing is reported when the element ends
 * beyond the base handling.
 */
package com.lanrobex.office.word.paragraph;

import java.lang.ref.WeakReference;

import com.lanrobex.office.model.NamedUnknownElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;

import org.xml.sax.Attributes;

public class CnfStyleParser extends NamedUnknownElement {

	
	public interface CnfStyleListener {
		
		public void setFlags(int flags);
		
	}

	
	protected WeakReference<CnfStyleListener> listenerRef;

	
	public CnfStyleParser(CnfStyleListener listener) {
		super("cnfStyle");
		if (listener != null)
			listenerRef = new WeakReference<CnfStyleListener>(listener);
	}

	@Override
	protected void onElementEnd(XmlHandler xmlHandler) throws UnexpectedElementException {
		super.onElementEnd(xmlHandler);
	}

	@Override
	public void onElementStart(String localName, Attributes attrs, XmlHandler xmlHandler)
			throws UnexpectedElementException {
		super.onElementStart(localName, attrs, xmlHandler);
		
		String attr = getAttribute(attrs, "val", xmlHandler);
		// A missing or empty val reports zero flags. Any other length than twelve is ignored and
		// reports nothing at all.
		if (attr == null || attr.length() == 0) {
			listenerRef.get().setFlags(0);
			return;
		}
		if (attr.length() != 12)
			return;
		
		// build integer
		int bitFlags = 0;
		// Each character shifts the result left by one and sets the low bit only when it is '1',
		// so the first character ends up as bit 11 and any other character counts as 0; for
		// example "100000000001" gives 0x801, that is 2049.
		for (int i = 0; i < 12; i++) {
			bitFlags = bitFlags << 1;
			if (attr.charAt(i) == '1') {
				bitFlags |= 0x1;
			}
		}
		listenerRef.get().setFlags(bitFlags);
			
	}

}
