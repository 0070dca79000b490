/*
 * Drives a SAX parse of one XML part and routes each event to a stack of Parent elements. The top
 * element receives child starts, text and its own end, and decides whether to push a child, throw,
 * or skip the child's subtree. Namespace declarations live in a stack of scopes, each counting
 * nested elements that opened no scope of their own. Start and end events must therefore stay
 * paired for popNamespaceIfDone to pop at the right time. Skipped subtrees are consumed by
 * SkipHandler, which temporarily replaces this object as the reader's content handler. An optional
 * listener sees every event, including skipped ones, and an optional progress listener gets
 * element and byte counts.
 */
package com.lanrobex.office.model;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Stack;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public abstract class XmlHandler extends DefaultHandler {
	private static int count;

	/**
	 * Holds only the null-uri sentinel that ends the scan in assignNamespaceId, so until
	 * setNamespaceMappings installs a table, every namespace keeps its counter id.
	 */
	protected static final Node[] DEFAULT_MAPPINGS = { new Node(null, 0) };
	/**
	 * Starts at 1, so counter ids never equal 0, which TaggedElement treats as the default
	 * namespace.
	 */
	protected int nextNamespaceId = 1;
	protected Node[] namespaceMappings = DEFAULT_MAPPINGS;
	protected Stack<NamespaceScope> namespaceStack;
	protected Stack<ContentHandler> handlerStack;
	protected Stack<Parent> elementStack;
	protected Namespace lastNamespace;
	protected ProgressListener progress;
	protected long fileLength;
	protected CountingInputStream countingStream;
	protected int depth;
	protected XMLReader xmlReader;
	protected SAXParser saxParser;
	protected WeakReference<Object> owner;
	protected ParseListener listener;

	long offsetA;
	long offsetB;

	/**
	 * Consumes the content of a skipped element and returns control to the
	 * enclosing handler once the element is closed.
	 */
	protected class SkipHandler extends DefaultHandler {

		/**
		 * Starts at 1 because the skipped element's own start was handled before this handler was
		 * installed.
		 */
		protected int depth = 1;

		public SkipHandler() {
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			if (XmlHandler.this.listener != null) {
				try {
					XmlHandler.this.listener.onCharacters(ch, start, length);
				} catch (IOException e) {
					throw new SAXException(e);
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			if (XmlHandler.this.listener != null) {
				try {
					XmlHandler.this.listener.onEndElement(name);
				} catch (IOException e) {
					throw new SAXException(e);
				}
			}

			depth--;
			// Depth 0 means the skipped element itself has ended. Control returns to the outer
			// handler, and the namespace state pushed for that element in startElement is
			// released. Starts nested inside the skipped subtree push no namespace state, so none
			// is popped for them.
			if (depth == 0) {
				XmlHandler.this.xmlReader.setContentHandler(XmlHandler.this);
				XmlHandler.this.popNamespaceIfDone();
			}

		}

		@Override
		public void startElement(String uri, String localName,
				String qName, Attributes attributes) throws SAXException {
			if (XmlHandler.this.listener != null) {
				try {
					XmlHandler.this.listener.onStartElement(qName, attributes);
				} catch (IOException e) {
					throw new SAXException(e);
				}
			}

			depth++;
			if (XmlHandler.this.progress != null)
				XmlHandler.this.progress.onElement();
		}

	}

	/**
	 * Collects the prefixed namespace declarations among the attributes.
	 */
	public static LinkedList<com.lanrobex.office.xml.Namespace> collectNamespaceDeclarations(
			Attributes attributes) {
		LinkedList<com.lanrobex.office.xml.Namespace> list = new LinkedList<com.lanrobex.office.xml.Namespace>();
		for (int i = 0; i < attributes.getLength(); i++) {
			String qname = attributes.getQName(i);
			// Only names longer than xmlns count, so a default xmlns declaration is not collected.
			// The first name like xmlnsX without a colon ends the scan and returns what was
			// collected so far.
			if (qname.length() > 5 && qname.startsWith("xmlns")) {
				if (qname.charAt(5) != ':') {
					return list;
				}
				String prefix = qname.substring(6);
				list.add(new com.lanrobex.office.xml.Namespace(prefix, attributes.getValue(i)));
			}
		}
		return list;
	}

	public XmlHandler() {
		this.namespaceStack = new Stack<NamespaceScope>();
		this.handlerStack = new Stack<ContentHandler>();
		this.elementStack = new Stack<Parent>();
		this.nextNamespaceId = 1;
		this.namespaceMappings = DEFAULT_MAPPINGS;
		this.depth = 0;

	}

	public XmlHandler(Object owner) {
		this();
		this.owner = new WeakReference<Object>(owner);
	}

	/**
	 * Hook for subclasses; does nothing by default.
	 */
	public void onEvent(String uri, String localName, String qName)
			throws SAXException {

	}

	public void pushNamespaces(Attributes attributes, boolean mixed) {
		NamespaceScope scope = null;

		// Declarations are read only when mixed is true; startElement passes the parent's isMixed
		// flag, or true for the root.
		if (mixed) {
			int count = attributes.getLength();

			for (int i = 0; i < count; i++) {
				String qname = attributes.getQName(i);
				// Stops at the first attribute that is not a prefixed declaration, so declarations
				// are recognised only while they lead the attribute list, and a plain xmlns
				// default declaration also ends the scan.
				if (qname.length() <= 5 || !qname.startsWith("xmlns")) {
					break;
				}
				String prefix;
				if (qname.charAt(5) == ':') {
					prefix = qname.substring(6);
				} else {
					if (qname.length() > 5) {
						break;
					}
					prefix = null;
				}
				if (scope == null) {
					scope = new NamespaceScope();
				}
				Namespace ns = new Namespace();
				ns.uriValue = attributes.getValue(i);
				ns.setPrefix(prefix);
				scope.add(ns);
				assignNamespaceId(ns);
			}
		}

		// Each start element either pushes a new scope or adds one open element to the top scope,
		// and popNamespaceIfDone undoes one of these per end element. The first element always
		// gets a scope of its own.
		if (scope == null) {
			if (this.namespaceStack.isEmpty()) {
				scope = new NamespaceScope();
				this.namespaceStack.push(scope);
				// Clears the lookup cache, since the new scope may redefine the prefix or id it
				// held.
				this.lastNamespace = null;
			} else {
				NamespaceScope lastScope = this.namespaceStack.peek();
				lastScope.addOpenElement();
			}
		} else {
			this.namespaceStack.push(scope);
			this.lastNamespace = null;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (this.listener != null) {
			try {
				this.listener.onCharacters(ch, start, length);
			} catch (IOException e) {
				throw new SAXException(e);
			}
		}
		// Text goes to the innermost open element.
		Parent element = this.elementStack.peek();
		element.onCharacters(this, ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		Parent element = this.elementStack.peek();
		// The element handles its own end before its namespace state is released, so its end
		// handling can still resolve prefixes declared on it.
		element.onEndElement(this, name);
		popNamespaceIfDone();

		if (this.listener != null) {
			try {
				this.listener.onEndElement(name);
			} catch (IOException e) {
				throw new SAXException(e);
			}
		}
	}

	public abstract Parent createRootElement();

	public abstract Namespace createDefaultNamespace();

	public Object getOwner() {
		return this.owner != null ? this.owner.get() : null;
	}

	public Namespace findCurrentNamespace() {
		// Stack enumeration runs from the oldest scope, so the outermost scope with a current
		// namespace wins.
		Enumeration<NamespaceScope> e = this.namespaceStack.elements();
		Namespace ns = null;
		while (e.hasMoreElements()) {
			NamespaceScope scope = e.nextElement();
			if ((ns = scope.findNamespace()) != null)
				break;
		}
		return ns;
	}

	public Parent currentElement() {
		return this.elementStack.isEmpty() ? null : this.elementStack.peek();
	}

	public Node[] getNamespaceMappings() {
		return this.namespaceMappings;
	}

	/**
	 * Lookup namespace with the prefix in qualified name.
	 */
	public Namespace lookupNamespace(String prefix) {

		// Find the prefix, last defined namespace has priority.
		Namespace ns = null;
		// The argument is a qualified name. For w:p the part through the last colon, w:, is kept,
		// which matches how Namespace stores prefixes. A name without a colon returns null.
		int prefixEnd = prefix.lastIndexOf(':');
		if (prefixEnd != -1) {
			prefix = prefix.substring(0, prefixEnd + 1);
			// Tries the cached namespace first, then scans the scopes newest first; a hit becomes
			// the new cache.
			if (this.lastNamespace != null
					&& this.lastNamespace.getPrefix().compareTo(prefix) == 0) {
				ns = this.lastNamespace;
			} else {
				// Scopes are searched from the most recently pushed to the oldest.
				if (!this.namespaceStack.isEmpty()) {
					for (int i = this.namespaceStack.size() - 1; i >= 0 && ns == null; i--) {
						NamespaceScope cur = this.namespaceStack.get(i);
						Enumeration<Namespace> e2 = cur.namespaces.elements();
						if (e2.hasMoreElements()) {
							while (e2.hasMoreElements()) {
								Namespace cur2 = e2.nextElement();
								if (cur2.getPrefix().compareTo(prefix) == 0) {
									ns = cur2;
									this.lastNamespace = ns;
									break;
								}
							}
						}
					}
				} else {
					ns = findCurrentNamespace();
				}
			}
		}

		return ns;
	}

	public Namespace findNamespaceById(int id)
	{
		// The namespace found by the previous lookup is checked first.
		Namespace ns = this.lastNamespace;
		if(ns != null && ns.uriId == id)
			return ns;

		ns = null;
		// Unlike lookupNamespace, this scans from the oldest scope, and the result, even null,
		// replaces the cache.
		Enumeration<NamespaceScope> e = this.namespaceStack.elements();
		while (ns == null && e.hasMoreElements()){
			NamespaceScope scope = e.nextElement();
			ns = scope.findNamespaceById(id);
		}
		this.lastNamespace = ns;
		return ns;
	}

	public void parse(InputStream stream, ProgressListener progress)
			throws Exception {
		// A null stream is ignored and nothing is parsed.
		if (stream == null) {
			return;
		}

		this.progress = progress;

		this.saxParser = SAXParserFactory.newInstance().newSAXParser();
		this.xmlReader = this.saxParser.getXMLReader();
		// With namespace processing off and prefixes on, the reader reports raw qualified names
		// and leaves xmlns attributes in the attribute list, which pushNamespaces and the matchers
		// rely on.
		this.xmlReader.setFeature("http://xml.org/sax/features/namespaces",
				false);
		this.xmlReader.setFeature("http://xml.org/sax/features/namespace-prefixes",
				true);
		this.xmlReader.setFeature("http://xml.org/sax/features/external-general-entities",
				false);
		this.xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities",
				false);
		this.xmlReader.setContentHandler(this);
		// Wrapped so that reads through it report byte progress.
		this.countingStream = new CountingInputStream(stream);
		InputSource source = new InputSource(this.countingStream);
		this.xmlReader.parse(source);
	}

	public Parent popElement() {
		return this.elementStack.pop();
	}

	public void pushElement(Parent element) {	
		this.elementStack.push(element);
	}

	public void popNamespaceIfDone() {
		// Pairs with pushNamespaces: a scope with no extra open elements belongs to the element
		// now ending and is popped, otherwise one nested element is counted off.
		NamespaceScope scope = this.namespaceStack.peek();
		if (scope.openElements == 0) {
			this.namespaceStack.pop();
		} else {
			scope.openElements--;
		}
	}

	public void setNamespaceMappings(Node[] mappings) {
		this.namespaceMappings = mappings;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (this.progress != null) {
			this.progress.onElement();
		}

		if (this.listener != null) {
			try {
				this.listener.onStartElement(name, attributes);
			} catch (IOException e) {
				throw new SAXException(e);
			}
		}

		Parent parent = null;

		// The parent's mixed flag decides whether this child's declarations are read. The parent
		// then decides whether to push the child, skip it or throw.
		if (!this.elementStack.isEmpty()) {
			parent = this.elementStack.peek();

			pushNamespaces(attributes, parent.isMixed());

			parent.onStartElement(this, name, attributes);
		} else {
			// No open element means this is the document root. Its declarations are always read,
			// and the element from createRootElement must accept its name.
			pushNamespaces(attributes, true);

			parent = createRootElement();

			/*
			 * Find a valid root.
			 */
			if (!parent.accepts(name, this)) {
				throw new UnexpectedElementException();
			}
			parent.onEnter(name, attributes, this);

			pushElement(parent);
		}
	}

	public void setListener(ParseListener listener) throws IOException {
		// A null argument leaves the current listener in place; removeListener clears it.
		if (listener != null) {
			this.listener = listener;
			listener.start();
		}
	}

	public void skipElementContent() {
		// SAX readers switch to a newly set content handler at once, so the rest of this element's
		// subtree goes to SkipHandler until its end restores this handler.
		xmlReader.setContentHandler(new SkipHandler());
	}

	/**
	 * Overrides only the single-byte read, so InputStream's inherited bulk reads also go through
	 * it one byte at a time. Each such read, including the one at end of stream, triggers a
	 * progress report.
	 */
	class CountingInputStream extends InputStream {
		InputStream source;
		long bytesRead;
		long bytesMarked;

		public CountingInputStream(InputStream source) {
			this.source = source;
		}

		protected void reportProgress() {
			if (XmlHandler.this.progress != null)
				XmlHandler.this.progress.onProgress(bytesRead,
						XmlHandler.this.fileLength);
		}

		@Override
		public int read() throws IOException {
			final int read = this.source.read();
			if (read != -1){
				this.bytesRead += 1;
			}
			reportProgress();
			return read;
		}
	}

	public void removeListener() {
		this.listener = null;
	}

	/**
	 * Receives every start, text and end event, including those inside skipped subtrees;
	 * setListener calls start when the listener is installed.
	 */
	public interface ParseListener {
		final static byte STATE_NONE = 0;
		final static byte STATE_ROOT = 1;
		final static byte STATE_TEXT = 2;
		final static byte STATE_ELEMENT = 3;
		final static byte STATE_END = 4;

		void onCharacters(char[] ch, int start, int length) throws IOException;

		void onStartElement(String tag, Attributes attrs) throws IOException;

		void onEndElement(String tag) throws IOException;

		void start() throws IOException;

		long getTotalLength();

		int getCurrentPosition() throws IOException;
	}

	/**
	 * Takes a fresh id from the counter, then scans the mapping table up to its null-uri entry,
	 * which the table must contain. A table entry with the same URI overrides the id, so mapped
	 * URIs get their fixed ids while others keep counter ids. The counter advances even when the
	 * id is overridden.
	 */
	public void assignNamespaceId(Namespace ns) {
		ns.uriId = this.nextNamespaceId++;
		Node[] mappings = getNamespaceMappings();

		for (int i = 0; mappings[i].uri != null; i++) {
			Node node = mappings[i];
			if (ns.uriValue.compareTo(node.uri) == 0) {
				ns.uriId = node.id;
			}
		}
	}

}
