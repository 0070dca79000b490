/*
 * Writes one numbering level element of a list definition: the level index goes out as an
 * attribute, and the level's stored properties become child elements. A caller must call
 * setLevelProperties before each write, because writeChildren clears the stored holder once it
 * finishes. Property values are turned into fixed names through the formatNames table and the
 * suffix rules. Alignment, run properties and paragraph frame are passed to a
 * WordprocessingWriter, so the writer given must be of that type.
 */
package com.lanrobex.office.word.export.paragraph;

import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.xml.XmlWriter;
import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.PropertyHolder;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.ReferenceValue;
import com.lanrobex.office.word.props.StringValue;
import com.lanrobex.office.word.export.docx.ElementNames;
import com.lanrobex.office.word.export.docx.WordContext;

import java.io.IOException;

public class ListLevelWriter extends PartBase {

	/**
	 * Format names for numbering. These are the OOX names.
	 */
	private static final byte[][] formatNames = {
			"decimal".getBytes(),
			"upperRoman".getBytes(),
			"lowerRoman".getBytes(),
			"upperLetter".getBytes(),
			"lowerLetter".getBytes(),
			"ordinal".getBytes(),
			"cardinalText".getBytes(),
			"ordinalText".getBytes(),
			"hex".getBytes(),
			"chicago".getBytes(),
			"ideographDigital".getBytes(),
			"japaneseCounting".getBytes(),
			"aiueo".getBytes(),
			"iroha".getBytes(),
			"decimalFullWidth".getBytes(),
			"decimalHalfWidth".getBytes(),
			"japaneseLegal".getBytes(),
			"japaneseDigitalTenThousand".getBytes(),
			"decimalEnclosedCircle".getBytes(),
			"decimalFullWidth2".getBytes(),
			"aiueoFullWidth".getBytes(),
			"irohaFullWidth".getBytes(),
			"decimalZero".getBytes(),
			"bullet".getBytes(),
			"ganada".getBytes(),
			"chosung".getBytes(),
			"decimalEnclosedFullstop".getBytes(),
			"decimalEnclosedParen".getBytes(),
			"decimalEnclosedCircleChinese".getBytes(),
			"ideographEnclosedCircle".getBytes(),
			"ideographTraditional".getBytes(),
			"ideographZodiac".getBytes(),
			"ideographZodiacTraditional".getBytes(),
			"taiwaneseCounting".getBytes(),
			"ideographLegalTraditional".getBytes(),
			"taiwaneseCountingThousand".getBytes(),
			"taiwaneseDigital".getBytes(),
			"chineseCounting".getBytes(),
			"chineseLegalSimplified".getBytes(),
			"chineseCountingThousand".getBytes(),
			"decimal".getBytes(),
			"koreanDigital".getBytes(),
			"koreanCounting".getBytes(),
			"koreanLegal".getBytes(),
			"koreanDigital2".getBytes(),
			"hebrew1".getBytes(),
			"arabicAlpha".getBytes(),
			"hebrew2".getBytes(),
			"arabicAbjad".getBytes(),
			"hindiVowels".getBytes(),
			"hindiConsonants".getBytes(),
			"hindiNumbers".getBytes(),
			"hindiCounting".getBytes(),
			"thaiLetters".getBytes(),
			"thaiNumbers".getBytes(),
			"thaiCounting".getBytes(),
			"vietnameseCounting".getBytes(),
			"numberInDash".getBytes(),
			"russianLower".getBytes(),
			"russianUpper".getBytes(),
			"none".getBytes()
	};

	
	/**
	 * Holder for the current level's properties; set per level and cleared to null after its
	 * children are written.
	 */
	protected PropertyHolder levelProperties;

	/**
	 * Zero-based level index written as the level element's attribute.
	 */
	protected int levelIndex;
	
	/**
	 * Looks up the format name by code; the assert matches the table's range, and with assertions
	 * off an out-of-range code throws ArrayIndexOutOfBoundsException.
	 */
	public static byte[] getFormatName(int format){
		assert format >= 0 && format <= 60;
		
		return formatNames[format];
	}
	
	public ListLevelWriter(WordContext context) {
		super(ElementNames.LEVEL, context);
	}

	/**
	 * Must be called before each write of a level, since writeChildren sets the holder back to
	 * null.
	 */
	public void setLevelProperties(PropertyHolder levelProperties,
			int level) {
		this.levelProperties = levelProperties;
		this.levelIndex = level;
	}

	@Override
	public void writeAttributes(XmlWriter writer) throws IOException {
		writer.writeAttribute(ElementNames.LEVEL_INDEX,
				String.valueOf(levelIndex).getBytes());
	}

	/**
	 * Writes only the properties that are present, in a fixed order, and does nothing if no holder
	 * was set.
	 */
	@Override
	public void writeChildren(XmlWriter writer) throws IOException,
			UnexpectedElementException {
		if (levelProperties != null) {
			PropertySet props = levelProperties.getReference();

			IntProperty start = (IntProperty) props.getProperty(900);
			if (start != null) {
				writer.writeIntProperty(ElementNames.START, start.getValue());
			}

			IntProperty format = (IntProperty) props.getProperty(902);
			if (format != null) {
				int value = format.getValue();
				// A code of -1 is written as the literal "none"; any other code outside 0 to 60
				// writes no format element.
				if (value == -1) {
					writer.writeEmptyWithAttribute(ElementNames.NUMBER_FORMAT, 
							"none".getBytes());
				} else if (value >= 0 && value < formatNames.length) {
					writer.writeEmptyWithAttribute(ElementNames.NUMBER_FORMAT,
							formatNames[value]);
				}
			}


			IntProperty restart = (IntProperty) props.getProperty(903);
			if (restart != null) {
				writer.writeIntProperty(ElementNames.LEVEL_RESTART, restart.getValue());
			}

			IntProperty linkTo = (IntProperty) props.getProperty(904);
			if (linkTo != null) {
				// The stored value is a style index, turned into a style name by the context.
				String styleName = context.getStyleName(linkTo.getValue());
				writer.writeEmptyWithStringAttribute(ElementNames.PARAGRAPH_STYLE, styleName);
			}

			BoolValue isLegal = (BoolValue) props.getProperty(905);
			if (isLegal != null) {
				writer.writeBooleanElement(ElementNames.IS_LEGAL, 
						isLegal.getValue());
			}

			IntProperty suffix = (IntProperty) props.getProperty(906);
			if (suffix != null) {
				// Codes 0, 1 and 2 choose tab, space and nothing; any other code falls back to
				// tab.
				if (suffix.getValue() == 0) {
					writer.writeEmptyWithAttribute(ElementNames.SUFFIX, 
							ElementNames.TAB);
				} else if (suffix.getValue() == 1) {
					writer.writeEmptyWithAttribute(ElementNames.SUFFIX, 
							ElementNames.SPACE);
				} else if (suffix.getValue() == 2) {
					writer.writeEmptyWithAttribute(ElementNames.SUFFIX, 
							ElementNames.NOTHING);
				} else {
					writer.writeEmptyWithAttribute(ElementNames.SUFFIX, 
							ElementNames.TAB);
				}
			}

			StringValue text = (StringValue) props.getProperty(907);
			if (text != null) {
				// The level text is encoded before it is written as an attribute.
				writer.writeEmptyWithAttribute(ElementNames.LEVEL_TEXT, 
						XmlWriter.encodeHtml(text.getValue()));
			}
			
			IntProperty align = (IntProperty) props.getProperty(908);
			if (align != null) {
				((WordprocessingWriter) writer).writeAlignment(ElementNames.LEVEL_JUSTIFICATION,
						align.getValue());
			}
			
			ReferenceValue charProps = (ReferenceValue) props.getProperty(909);
			if (charProps != null) {
				((WordprocessingWriter) writer).writeRunProps(
						charProps.getReference());
			}
			
			ReferenceValue paraProps = (ReferenceValue) props.getProperty(910);
			if (paraProps != null) {
				((WordprocessingWriter) writer).writeParagraphFrame(
						paraProps.getReference());
			}
			// Cleared so that a later write without a new setLevelProperties call writes no
			// children.
			levelProperties = null;
		}
	}

}
