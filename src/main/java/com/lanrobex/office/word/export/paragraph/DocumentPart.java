/*
 * Writes the main document part. When raw data is preserved, a stored block of document-level data
 * is copied out first. Then the body element holds the storage's text split into sections, each
 * written through the inherited table writer, and it closes with the last section's properties.
 */
package com.lanrobex.office.word.export.paragraph;

import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.xml.XmlWriter;
import com.lanrobex.office.word.props.PropertyKeys;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.UnknownData;
import com.lanrobex.office.word.io.docx.PartType;
import com.lanrobex.office.word.export.docx.WordContext;

import java.io.IOException;

public class DocumentPart extends TableWriter {
	public DocumentPart(WordContext context) {
		super(context, "document".getBytes());
		this.tableInfo = this.context.getDocument().getStorage();
	}

	@Override
	public void writeChildren(XmlWriter wordprocessingWriter) throws IOException, UnexpectedElementException {
		if (context.preservesRawData()) {
			PropertySet language = context.getDocument().getDocumentProperties();
			if (language != null) {
				// Only an entry under key 0x01 whose data type is DOCUMENT_DATA is copied; an
				// entry of any other type is ignored.
				UnknownData metadata = (UnknownData) language.getProperty(0x01);
				if (metadata != null && metadata.getDataType() == PartType.DOCUMENT_DATA) {
					context.writeRawData(wordprocessingWriter, metadata);
				}
			}
		}
		byte[] bodyBytes = "body".getBytes();
		wordprocessingWriter.writeOpenTag(bodyBytes);
		writeBody(wordprocessingWriter);
		wordprocessingWriter.writeEndTag(bodyBytes);
	}

	private void writeBody(XmlWriter wordprocessingWriter) throws IOException, UnexpectedElementException {
		cellWriter.setDocument(tableInfo);
		int cpLast = tableInfo.getLength();

		int cpMin, cpMac = 0;
		// Each pass takes the run of characters that share the same section properties; e.g. with
		// length 300 and a first section of 120, the passes cover 0 to 120 and then 120 to 300.
		// Run lengths must be positive for the loop to advance.
		while (cpMac < cpLast) {
			cpMin = cpMac;
			cpMac = cpMin + tableInfo.getRunLength(cpMin, PropertyKeys.sectionProperties);
			// The cell writer receives the end position of the current section.
			cellWriter.setSectionIndex(cpMac);
			writeTable(wordprocessingWriter, cpMin, cpMac);
		}

		// The last section's properties are written at the end of the body.
		SectionPropertiesWriter sectPrWriter = new SectionPropertiesWriter(context);
		// The last section's properties are looked up at the final character, and the body
		// requires them to exist.
		PropertySet finalSectProps = tableInfo.getPropertiesAt(cpLast - 1, PropertyKeys.sectionProperties);
		if (finalSectProps == null) {
			throw new AssertionError();
		}
		sectPrWriter.setProperties(finalSectProps);
		sectPrWriter.writeElement(wordprocessingWriter);
	}
}
