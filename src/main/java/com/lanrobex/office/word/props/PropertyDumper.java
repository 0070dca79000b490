/*
 * Builds a readable text dump of every property layer that applies at one character position of a
 * document. dump rebuilds the shared output buffer and walks, in order, the span properties and
 * their style chain, the document defaults, the paragraph properties with any list data and the
 * paragraph style chain, the section properties, and then each enclosing table from the deepest
 * level outward. Each style section recurses through base styles by looking up the current style's
 * index in the style sheet.
 */
package com.lanrobex.office.word.props;

import com.lanrobex.office.word.chars.Document;
import com.lanrobex.office.word.chars.DocumentData;
import com.lanrobex.office.word.styles.CharacterStyle;
import com.lanrobex.office.word.styles.ParagraphStyle;
import com.lanrobex.office.word.styles.Style;
import com.lanrobex.office.word.styles.StyleSheet;
import com.lanrobex.office.word.styles.TableStyle;

public class PropertyDumper
{
	DocumentData document;
	int position;

	public PropertyDumper(DocumentData document, int charPos)
	{
		this.document = document;
		this.position = charPos;
	}

	/**
	 * Reset by each appendAllProperties call, so repeated dump calls start from an empty buffer
	 * instead of piling up output.
	 */
	StringBuilder output;

	private void appendAllProperties()
	{
		output = new StringBuilder();
		DocumentData runMapper = document;
		Document docData = runMapper.getDocument();
		output.append("--- Span Properties ---\n");
		PropertySet spanProps = runMapper.propertyAt(position,
				PropertyKeys.spanProperties);
		output.append(spanProps.toString());
		// Key 0 of the span set is read as a style index; -1, meaning absent, selects the sheet's
		// default character style instead.
		int spanStyleIndex = spanProps.getInt(0, -1);
		if (spanStyleIndex == -1)
		{
			output.append("\n--- Default Span Style Properties ---\n");
			appendSpanStyle(docData.getStyleSheet().getCharacterStyle());
		}
		else
		{
			output.append("\n--- Span Style Properties ---\n");
			appendSpanStyle(docData.getStyleSheet().getStyle(spanStyleIndex));
		}

		output.append("\n--- Default Span Properties ---\n");
		// The set printed here is the one getDefaultTableProps returns, the same set
		// findDefaultValue in the resolvers checks first; null prints a placeholder line.
		PropertySet defaultSpanProps = docData.getStyleSheet().getDefaultTableProps();
		if (defaultSpanProps == null)
		{
			output.append("<null properties>\n");
		}
		else
		{
			output.append(defaultSpanProps.toString());
		}

		output.append("\n--- Paragraph Properties ---\n");
		PropertySet paraProps = runMapper.propertyAt(position,
				PropertyKeys.paragraphProperties);
		output.append(paraProps.toString());
		
		// List data is dumped only when the paragraph carries a LIST_ID, and that value indexes
		// the document's list-property table.
		int listIndex = paraProps.getInt(DefaultDocumentProperties.LIST_ID, -1);
		if(listIndex != -1){
			PropertySet listProps = docData.getListProperties(listIndex);
			output.append("\n--- List Properties ---\n");
			output.append(listProps.toString());
			
			// Dump Abstract List Properties if possible
			int abstractListIndex = listProps.getInt(800, -1);
			if (abstractListIndex == -1) {
				output.append("\n--- No Abstract List ---\n");
			} else {
				PropertySet abstractListProps = docData.getListProperties(abstractListIndex);
				output.append("\n--- Abstract List Properties ---\n");
				output.append(abstractListProps.toString());
			}
			
			// A paragraph with no LIST_LEVEL is treated as level 0.
			int levelValue = paraProps.getInt(DefaultDocumentProperties.LIST_LEVEL, 0);
			
			RunPropertyResolver resolver = new RunPropertyResolver() ;
			// A fresh resolver is set up for this list and level with a null last argument, and
			// only its direct properties are printed.
			resolver.initialize(docData, listIndex, levelValue, null) ;
			PropertySet listDirectProps = resolver.getDirectProperties();
			
			output.append("\n--- List Level Properties ---\n");
			output.append(listDirectProps.toString());
		}
		
		// Same key-0 rule as for spans: -1 falls back to the sheet's default paragraph style.
		int styleIndex = paraProps.getInt(0, -1);
		if (styleIndex == -1)
		{
			output.append("\n--- Default Paragraph Style Properties ---\n");
			appendParagraphStyle(docData.getStyleSheet()
					.getParagraphStyle());
		}
		else
		{
			output.append("\n--- Paragraph Style Properties ---\n");
			appendParagraphStyle(docData.getStyleSheet().getStyle(
					styleIndex));
		}

		output.append("\n--- Default Paragraph Properties ---\n");
		PropertySet defaultParaProps = docData.getStyleSheet()
				.getDefaultParagraphProps();
		if (defaultParaProps == null)
		{
			output.append("<null properties>\n");
		}
		else
		{
			output.append(defaultParaProps.toString());
		}

		output.append("\n--- Section Properties ---\n");
		PropertySet sectionProps = runMapper.propertyAt(position,
				PropertyKeys.sectionProperties);
		output.append(sectionProps.toString());

		// tableDepthAt gives the nesting depth, and the loop counts down to 1; for example, depth
		// 2 prints level 2 and then level 1, while depth 0 prints no table sections.
		int tableLevel = runMapper.tableDepthAt(position);
		while (tableLevel > 0)
		{
			output.append("\n--- Table Level " + tableLevel + " ---\n");
			output.append("\n--- Cell properties ---\n");
			PropertySet cellProps = runMapper.inheritedProperties(position, tableLevel,
					PropertyKeys.cellProperties);
			output.append(cellProps.toString());
			output.append("\n--- Row properties ---\n");
			PropertySet rowProps = runMapper.inheritedProperties(position, tableLevel,
					PropertyKeys.tableRowProperties);
			output.append(rowProps.toString());
			output.append("\n--- Table properties ---\n");
			PropertySet tableProps = runMapper.inheritedProperties(position, tableLevel,
					PropertyKeys.tableProperties);
			output.append(tableProps.toString());
			output.append("\n");
			// Key 0 of the table set must be an IntProperty or absent, because the cast fails on
			// any other value type; if it is absent, no table style section is printed.
			IntProperty styleRef = (IntProperty) tableProps.getProperty(0);
			if (styleRef != null)
			{
				output.append("\n--- Table Style Properties ---\n");
				appendTableStyle(docData.getStyleSheet().getStyle(
						styleRef.getValue()));
			}
			tableLevel--;
		}
	}

	private void appendParagraphStyle(Style style)
	{
		StyleSheet styleSheet = document.getDocument().getStyleSheet();
		// A non-paragraph style, including null, prints a marker line and stops the recursion.
		if (!(style instanceof ParagraphStyle))
		{
			output.append("<not ParagraphStyle instance>\n");
			return;
		}
		ParagraphStyle paragraphStyle = (ParagraphStyle) style;
		{
			PropertySet paragraphProp = paragraphStyle.getParagraphProps();
			if (paragraphProp == null)
			{
				output.append("<null properties>\n");
			}
			else
			{
				output.append(paragraphProp.toString());
				// The base chain is followed only when this style has paragraph props; a style
				// with none ends the walk once its span props are printed.
				Style baseStyle = styleSheet.getStyle(style.getIndex());
				if (baseStyle != null)
				{
					output.append("-- base --\n");
					appendParagraphStyle(baseStyle);
				}
			}
		}
		{
			// These come after the whole base chain has been printed, so a base style's span props
			// appear before this style's own.
			PropertySet spanProps = paragraphStyle.getCharacterProps();
			if (spanProps != null)
			{
				output.append("-- span properties--\n");
				output.append(spanProps.toString());
			}
		}
	}

	private void appendSpanStyle(Style style)
	{
		StyleSheet styleSheet = document.getDocument().getStyleSheet();
		if (!(style instanceof CharacterStyle))
		{
			output.append("<not SpanStyle instance>\n");
			return;
		}
		CharacterStyle spanStyle = (CharacterStyle) style;
		{
			PropertySet spanProp = spanStyle.getCharacterProps();
			if (spanProp == null)
			{
				output.append("<null properties>\n");
			}
			else
			{
				output.append(spanProp.toString());
				// As with paragraph styles, recursion goes on only when character props are
				// present.
				Style baseStyle = styleSheet.getStyle(style.getIndex());
				if (baseStyle != null)
				{
					output.append("-- base --\n");
					appendSpanStyle(baseStyle);
				}
			}
		}
	}

	/**
	 * Appends the title and then each non-null property group of one table-style part in a fixed
	 * order; a null part adds nothing, not even the title.
	 */
	private void appendFormat(String title, TableStyle.TableStylePart cellFormat)
	{
		if (cellFormat != null)
		{
			output.append(title);
			if (cellFormat.getSpanProps() != null)
			{
				output.append("---> Span props ---\n");
				output.append(cellFormat.getSpanProps());
			}
			if (cellFormat.getParagraphProps() != null)
			{
				output.append("---> Paragraph props ---\n");
				output.append(cellFormat.getParagraphProps());
			}
			if (cellFormat.getCellProps() != null)
			{
				output.append("---> Cell props ---\n");
				output.append(cellFormat.getCellProps());
			}
			if (cellFormat.getRowProps() != null)
			{
				output.append("---> Row props ---\n");
				output.append(cellFormat.getRowProps());
			}
			if (cellFormat.getTableProps() != null)
			{
				output.append("---> Table props ---\n");
				output.append(cellFormat.getTableProps());
			}
		}
	}

	/**
	 * Prints each part of a table style under its fixed heading, ending with the four indexed cell
	 * parts, and then recurses into the style the sheet returns for this style's index.
	 */
	private void appendTableStyle(Style style)
	{
		if (!(style instanceof TableStyle))
		{
			output.append("<not TableStyle instance>\n");
			return;
		}
		TableStyle tableStyle = (TableStyle) style;
		appendFormat("\n--- Table Format ---\n", tableStyle.getDefaultPart());
		appendFormat("\n--- Whole Table Format ---\n", tableStyle.getWholeTableStyle());
		appendFormat("\n--- FirstRow Format ---\n", tableStyle.getBottomBorderStyle());
		appendFormat("\n--- LastRow Format ---\n", tableStyle.getRightBorderStyle());
		appendFormat("\n--- FirstColumn Format ---\n", tableStyle.getTopBorderStyle());
		appendFormat("\n--- LastColumn Format ---\n", tableStyle.getLeftBorderStyle());
		appendFormat("\n--- OddColumnBanding Format ---\n", tableStyle.getLastRowStyle());
		appendFormat("\n--- EvenColumnBanding Format ---\n", tableStyle.getFirstRowStyle());
		appendFormat("\n--- OddRowBanding Format ---\n", tableStyle.getLastColumnStyle());
		appendFormat("\n--- EvenRowBanding Format ---\n", tableStyle.getFirstColumnStyle());
		appendFormat("\n--- CellFormat NE Format ---\n", tableStyle.getCellStyle(0));
		appendFormat("\n--- CellFormat NW Format ---\n", tableStyle.getCellStyle(1));
		appendFormat("\n--- CellFormat SE Format ---\n", tableStyle.getCellStyle(2));
		appendFormat("\n--- CellFormat NSW Format ---\n", tableStyle.getCellStyle(3));
		StyleSheet styleSheet = document.getDocument().getStyleSheet();
		Style baseStyle = styleSheet.getStyle(style.getIndex());
		if (baseStyle != null)
		{
			output.append("-- base --\n");
			appendTableStyle(baseStyle);
		}
	}

	/**
	 * Rebuilds the whole dump on each call; the document and position are fixed at construction.
	 */
	public String dump()
	{
		appendAllProperties();
		return output.toString();
	}
}
