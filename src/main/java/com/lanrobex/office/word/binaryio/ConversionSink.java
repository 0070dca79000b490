package com.lanrobex.office.word.binaryio;

import com.lanrobex.office.word.chars.DocumentPart;
import com.lanrobex.office.word.props.NumberingDefinition;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.sprm.DocumentProperties;

/**
 * What the table and sprm readers of a .doc hand their results to, and the mappings they read
 * back: file font numbers, style numbers and list numbers to the document's indexes.
 */
public interface ConversionSink {
	DocumentPart getDocument();

	/** The FIB of the file being read. */
	DocumentProperties getFileInfo();

	/** Adds a font read from the font table under its number in the file. */
	void accept(PropertySet font, int fileIndex);

	/** The document font of a file font number, or -1. */
	int indexOfCharCode(int fileIndex);

	/** The document style of a file style number (istd), or -1. */
	int indexOfCode(int istd);

	/** Adds an abstract list (LSTF) under its list id. */
	void writeAbstractList(NumberingDefinition definition, int listId);

	/** The document definition of an abstract list id. */
	int toListIndex(int listId);

	/** Adds a list (LFO) under its 0-based number. */
	void writeList(NumberingDefinition definition, int index);

	/** The document definition of a 1-based list number (ilfo), or -1. */
	int findIndex(int ilfo);
}
