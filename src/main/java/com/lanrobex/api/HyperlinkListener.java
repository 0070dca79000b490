package com.lanrobex.api;

/**
 * Gets the address of a tapped hyperlink that leads out of the document.
 */
public interface HyperlinkListener extends ViewListener {
	void getHyperlink(String url);
}
