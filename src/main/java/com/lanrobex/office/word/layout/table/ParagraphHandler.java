/*
 * Base for paragraph layout handlers: subclasses implement layout and computeRange and read
 * paragraph properties from the bound LayoutManager's textSource.
 */
package com.lanrobex.office.word.layout.table;

import com.lanrobex.office.word.chars.DocumentData;
import com.lanrobex.office.word.props.PropertyKeys;
import com.lanrobex.office.word.view.util.TextRange;

import java.lang.ref.WeakReference;

public abstract class ParagraphHandler {
	/**
	 * Weak, so the handler does not keep the manager alive. bind must run before the property
	 * helpers, and once the manager is collected get() returns null.
	 */
	protected WeakReference<LayoutManager> documentRef;
	public boolean pending;

	protected final int getProperty(int propId) {
		return getDocumentInfo().getPropertyValue(propId,
				PropertyKeys.paragraphProperties);
	}

	protected final int getDefaultProperty(int propId) {
		return getDocumentInfo().getDefaultPropertyValue(propId,
				PropertyKeys.paragraphProperties);
	}

	public abstract void layout();
	
	protected final DocumentData getDocumentInfo() {
		return documentRef.get().textSource;
	}

	public abstract TextRange computeRange(int start, int length, int contentWidth);

	public void bind(LayoutManager target) {
		documentRef = new WeakReference<LayoutManager>(target);
	}

	public interface Listener {
		void onBegin();

		void onEnd();

		void onError(Throwable t);

		boolean isCanceled();
	}
}
