package com.lanrobex.office.model;

/**
 * Matches one local name in the namespace with the given id and yields a fixed handler for it.
 */
public class ElementMatcher {

	public String localName;
	public int namespaceId;
	public Parent elementHandler;
	public boolean lenient;

	public ElementMatcher(int nsId, String what) {
		this.localName = what;
		this.namespaceId = nsId;
		this.elementHandler = null;
		lenient = false;
	}

	public ElementMatcher(int nsId, String what, Parent handler) {
		this.localName = what;
		this.elementHandler = handler;
		this.namespaceId = nsId;
		lenient = false;
	}

	public ElementMatcher(int nsId, String what, Parent handler,
			boolean lenient) {
		this.localName = what;
		this.elementHandler = handler;
		this.namespaceId = nsId;
		this.lenient = lenient;
	}

	/**
	 * 
	 * @param tag
	 *            The qualified name with prefix (if there is any).
	 * @param handler
	 *            The XmlHandler.
	 * @param list
	 *            Receives the assigned handler in its first slot on a match.
	 * @return whether the tag matched.
	 */
	public boolean matches(String tag, XmlHandler handler, Parent[] list) {
		// Resolved on every call, because namespace ids map to the scopes open at that moment.
		Namespace currentNamespace = handler.findNamespaceById(this.namespaceId);

		boolean matched = Parent.matchesElement(tag,
				this.localName, handler, currentNamespace);
		// On a miss, list[0] is left as it was; the caller must clear it. The caller must pass an
		// array of at least one slot.
		if (matched) {
			// A matcher with a null handler matches but yields null, so the element is skipped.
			list[0] = this.elementHandler;
		}
		return matched;
	}

}
