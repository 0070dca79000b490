/*
 * Writes the root numbering part: it declares the namespaces, then the list definitions and the
 * list instances that refer to them. Each property set in the context's numbering table that lacks
 * property 800 becomes an abstract definition, and each set that has it becomes a numbered
 * instance pointing at an abstract definition. All abstract definitions are written in a first
 * pass and all instances in a second, because the WordprocessingML schema puts them in that order.
 * Ids come from the WordContext, which maps table positions to abstract and instance ids.
 */
package com.lanrobex.office.word.export.paragraph;

import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.xml.Namespace;
import com.lanrobex.office.xml.RelatedElement;
import com.lanrobex.office.xml.XmlWriter;
import com.lanrobex.office.word.chars.Document;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.NumberingDefinition;
import com.lanrobex.office.word.props.PropertyBuilder;
import com.lanrobex.office.word.props.PropertyHolder;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.export.docx.ElementNames;
import com.lanrobex.office.word.export.docx.WordContext;

import java.io.IOException;
import java.util.LinkedList;

public class NumberingWriter extends RelatedElement {

	/**
	 * Source of the numbering table, the style names and the id mappings.
	 */
	protected WordContext documentContext;

	public NumberingWriter(WordContext documentContext) {
		super("numbering".getBytes());
		
		this.documentContext = documentContext;
		
		children = new LinkedList<Namespace>();
		children.add(new Namespace("ve", "http://schemas.openxmlformats.org/markup-compatibility/2006"));
		children.add(new Namespace("o", "urn:schemas-microsoft-com:office:office"));
		children.add(new Namespace("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
		children.add(new Namespace("m", "http://schemas.openxmlformats.org/officeDocument/2006/math"));
		children.add(new Namespace("v", "urn:schemas-microsoft-com:vml"));
		children.add(new Namespace("wp", "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing"));
		children.add(new Namespace("w10", "urn:schemas-microsoft-com:office:word"));
		children.add(new Namespace("wne", "http://schemas.microsoft.com/office/word/2006/wordml"));
		// The main WordprocessingML namespace is kept as the relationship and also added to the
		// declared namespaces.
		relationship = new Namespace("w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
		children.add(relationship);
	}

	/**
	 * Writes nothing when the numbering table is empty.
	 */
	@Override
	public void writeChildren(XmlWriter writer) throws IOException,
	 		UnexpectedElementException {
		Document doc = documentContext.getNumberingTable();
		
		int size = doc.getPropertySetCount();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				PropertySet pSet = doc.getListProperties(i);
				IntProperty abstractNum = (IntProperty) pSet.getProperty(800);
				// A set without property 800 is an abstract definition, and its id comes from its
				// own position i.
				if (abstractNum == null) {
					writer.writeElementWithAttribute(ElementNames.ABSTRACT_NUM,
							ElementNames.ABSTRACT_NUM_ID, String.valueOf(documentContext.getAbstractNumberingId(i)).getBytes());
					writeNumFmt(writer, (IntProperty) pSet.getProperty(801));
					IntProperty tostyle = (IntProperty) pSet.getProperty(802);
					if (tostyle != null) {
						String styleName = documentContext.getStyleName(
								tostyle.getValue());
						writer.writeEmptyWithStringAttribute(ElementNames.NUM_STYLE_LINK, styleName);
					}
					IntProperty linked = (IntProperty) pSet.getProperty(803);
					if (linked != null) {
						String styleName = documentContext.getStyleName(
								linked.getValue());
						writer.writeEmptyWithStringAttribute(ElementNames.STYLE_LINK, styleName);
					}
					
					// Each definition visits nine levels, 0 through 8, taking each level's holder
					// from the matching id in levelPropertyIds, even when the holder is null.
					for (int level = 0; level < 9; level++) {
						PropertyHolder levelProps = (PropertyHolder) pSet.getProperty(
								NumberingDefinition.levelPropertyIds[level]);
						((WordprocessingWriter)writer).writeTabs(levelProps, level);
					}
					writer.writeEndTag(ElementNames.ABSTRACT_NUM);
				}
			}
			
			for (int i = 0; i < size; i++) {
				PropertySet pSet = doc.getListProperties(i);
				IntProperty abstractNum = (IntProperty) pSet.getProperty(800);
				// Property 800 holds the position of the abstract definition, which is mapped to
				// its id; for example a value of 3 writes the id the context gives position 3.
				if (abstractNum != null) {
					writer.writeElementWithAttribute(ElementNames.NUM,
							ElementNames.NUM_ID, String.valueOf(documentContext.getNumberingId(i)).getBytes());
					writer.writeIntProperty(ElementNames.ABSTRACT_NUM_ID, documentContext.getAbstractNumberingId(
							abstractNum.getValue()));
					
					for (int ilvl = 0; ilvl < 9; ilvl++) {
						PropertyHolder levelHolder = (PropertyHolder) pSet.getProperty(
								NumberingDefinition.levelPropertyIds[ilvl]);
						// Only write those that need to be overridden.
						if (levelHolder != null) {
							PropertyBuilder levelOverrideProps = (PropertyBuilder) levelHolder.getReference();
							if (levelOverrideProps != null) {
								writer.writeElementWithAttribute(ElementNames.LEVEL_OVERRIDE,
										ElementNames.LEVEL_INDEX, String.valueOf(ilvl).getBytes());
								
								IntProperty firstNumber = (IntProperty) levelOverrideProps.getProperty(901);
								if (firstNumber != null) {
									writer.writeIntProperty(ElementNames.START_OVERRIDE, firstNumber.getValue());
								}
								
								((WordprocessingWriter)writer).writeTabs(levelHolder, ilvl);
								
								writer.writeEndTag(ElementNames.LEVEL_OVERRIDE);
							}
						}
					}
					writer.writeEndTag(ElementNames.NUM);
				}
			}
		}
	}

	/**
	 * Property 801 chooses the multilevel type: 0 single, 1 multilevel, 2 hybrid; a missing
	 * property or any other value falls back to multilevel.
	 */
	private void writeNumFmt(XmlWriter writer, IntProperty abstractProp) throws IOException {
		byte[] testArray = ElementNames.MULTILEVEL;
		if (abstractProp != null) {
			int value = abstractProp.getValue();
			if (value == 0) {
				testArray = ElementNames.SINGLE_LEVEL;
			}
			if (value == 1) {
				testArray =ElementNames.MULTILEVEL;
			}
			if (value == 2) {
				testArray = ElementNames.HYBRID_MULTILEVEL;
			}
		}
		writer.writeEmptyWithAttribute(ElementNames.MULTI_LEVEL_TYPE, testArray);
	}
}
