/*
 * Loads the font table part from the package zip. The relationship table names the entry and
 * openStream opens it. Parsing starts at a FontTableElement built once in the constructor with the
 * document part and the parse listener it feeds.
 */
package com.lanrobex.office.word.font;

import com.lanrobex.office.model.MissingTargetException;
import com.lanrobex.office.model.Namespace;
import com.lanrobex.office.model.Parent;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.word.chars.DocumentPart;
import com.lanrobex.office.word.io.docx.parts.ZipPartLoader;
import com.lanrobex.office.word.io.docx.relationships.RelationshipTable;

import java.io.InputStream;
import java.util.zip.ZipFile;

public class FontTableLoader extends ZipPartLoader {
	protected FontTableElement fontTable;
	
	public FontTableLoader(ZipFile zip, RelationshipTable relations,
			DocumentPart document, XmlHandler.ParseListener reader)
			throws Exception {
		super(zip, relations);
		
		fontTable = new FontTableElement(document, reader);
	}

	@Override
	public Parent createRootElement() {
		// Returns the same element on every call rather than building a new one.
		return fontTable;
	}

	@Override
	public Namespace createDefaultNamespace() {
		return findNamespaceById(-1);
	}

	@Override
	public InputStream openStream() throws Exception {
		String part = relations.getTarget();
		
		// A relationship without a target cannot be opened, so it fails with
		// MissingTargetException instead of passing null to openEntry.
		if (part == null) {
			throw new MissingTargetException();
		}
		
		return openEntry(part);
	}

}
