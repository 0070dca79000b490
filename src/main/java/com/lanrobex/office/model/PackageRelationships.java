/*
 * Loads and holds a package's relationships, keyed by id, and can add new ones under generated
 * ids. Parsing runs two SAX handlers in sequence. RootElementHandler checks that the root is
 * Relationships in the package relationships namespace, then swaps in RelationshipHandler.
 * RelationshipHandler records each Relationship element and rejects any other element. Lookups by
 * id or by type then read the map.
 */
package com.lanrobex.office.model;

import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class PackageRelationships {

	/**
	 * A parsed entry whose id repeats replaces the earlier entry with that id.
	 */
	protected HashMap<String, Relationship> relationships = new HashMap<String, Relationship>();
	protected SAXParser saxParser;
	protected XMLReader xmlReader;
	protected RelationshipHandler relationshipHandler;
	private int nextId;

	class RelationshipHandler extends DefaultHandler {

		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			// Every element after the root arrives here, so any element other than a namespaced
			// Relationship aborts the parse.
			if (localName.compareTo("Relationship") == 0
					&& uri.compareTo("http://schemas.openxmlformats.org/package/2006/relationships") == 0) {
				Relationship relationship = new Relationship(attributes);
				PackageRelationships.this.relationships.put(relationship.id, relationship);
			} else {
				throw new UnexpectedElementException();
			}
		}
	}

	class RootElementHandler extends DefaultHandler {
		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {

			if (localName.compareTo("Relationships") == 0
					&& uri.compareTo("http://schemas.openxmlformats.org/package/2006/relationships") == 0) {
				// From here on the reader sends all events to relationshipHandler, so the root
				// handler sees only the first element.
				PackageRelationships.this.xmlReader.setContentHandler(PackageRelationships.this.relationshipHandler);
			} else {
				throw new UnexpectedElementException();
			}
		}
	}

	protected PackageRelationships() {
		this.nextId = 0;
	}
	
	/*
	 * For initializing.
	 */
	public PackageRelationships(ZipFile file) throws Exception{
		// Reads the package-level relationship part, and the finally block closes the stream even
		// when parsing throws.
		ZipEntry entry = file.getEntry("_rels/.rels");
		InputStream stream = file.getInputStream(entry);
		try {
			parseRelationships(stream);
		} finally {
			stream.close();
		}
	}

	public Relationship addRelationship(String basePath, 
			String relationshipType, String targetUri) {
		String id;
		// Counts up from the last generated number and skips ids already in the map. With rId1 and
		// rId2 parsed and nextId at 0, the loop tries rId1 and rId2 and returns rId3.
		do {
			id = "rId" + ++this.nextId;
		} while (this.relationships.get(id) != null);

		Relationship r = new com.lanrobex.office.model.Relationship(id,
				basePath, new RelationshipType(relationshipType), targetUri);
		this.relationships.put(id, r);

		return r;
	}

	public Relationship getRelationship(String id) {
		return getRelationshipById(id);
	}

	/**
	 * Returns the map's live values view, not a snapshot, so later additions appear in it.
	 */
	public Collection<Relationship> getAllRelationships() {
		return this.relationships.values();
	}

	public Relationship getRelationshipById(String id) {
		return this.relationships.get(id);
	}

	public String getTargetById(String id) {
		Relationship r = getRelationshipById(id);
		return r != null ? r.target : null;
	}

	/**
	 * Find another part by relationship type
	 */
	public String getTargetByType(String relationshipType) {
		// HashMap iteration order is unspecified, so when several relationships share a type,
		// which target is returned is not defined.
		for (Relationship r : this.relationships.values()) {
			if (r.type.matches(relationshipType)) {
				return r.target;
			}
		}
		return null;
	}

	public void parseRelationships(InputStream stream) throws Exception {
		// Each call builds a new parser and reader and replaces the fields that RootElementHandler
		// uses to switch handlers.
		this.saxParser = SAXParserFactory.newInstance().newSAXParser();
		this.xmlReader = this.saxParser.getXMLReader();
		// The handlers match local names and namespace URIs, which only a namespace-aware reader
		// reports.
		this.xmlReader.setFeature("http://xml.org/sax/features/namespaces", true);
		// External general and parameter entities are not resolved.
		this.xmlReader.setFeature("http://xml.org/sax/features/external-general-entities",
				false);
		this.xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities",
				false);
		this.relationshipHandler = new RelationshipHandler();
		RootElementHandler ch = new RootElementHandler();
		this.xmlReader.setContentHandler(ch);
		InputSource source = new InputSource(stream);
		this.xmlReader.parse(source);		
	}
}
