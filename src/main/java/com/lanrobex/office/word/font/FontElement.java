/*
 * Parses one font entry of a font table into a FontProps set and hands that set to the font table
 * part when the entry ends. A single instance serves every font entry in turn. onEnter creates a
 * fresh FontProps, seeded with the font's name attribute under key 1700, and a fresh list of
 * embedded-font pieces. The child matchers built in the constructor then fill that set through
 * small handler classes and setSignature, each of which holds this element weakly. onEnd attaches
 * any embedded pieces and passes the set to the document part, so every child handler relies on
 * onEnter having run first.
 */
package com.lanrobex.office.word.font;

import com.lanrobex.office.model.ChoiceElement;
import com.lanrobex.office.model.ElementMatcher;
import com.lanrobex.office.model.NamedUnknownElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.property.BooleanValue;
import com.lanrobex.office.property.StringValue;
import com.lanrobex.office.util.ColorParser;
import com.lanrobex.office.word.chars.DocumentPart;
import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.FontProps;
import com.lanrobex.office.word.props.FontSignatureProperty;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.KeyedList;
import com.lanrobex.office.word.props.PanoseProperty;
import com.lanrobex.office.word.props.TypedItem;
import com.lanrobex.office.word.io.docx.PartType;
import com.lanrobex.office.f.shape.text.NamedShape;
import com.lanrobex.office.word.values.TextValueElement;
import com.lanrobex.office.word.values.WeakHolder;
import com.lanrobex.office.word.values.WrappedValueElement;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.xml.sax.Attributes;

public class FontElement extends ChoiceElement implements SignatureElement.SignatureListener {
	/**
	 * Property set for the font currently being parsed; it is replaced in each onEnter, so values
	 * never carry over from one font entry to the next.
	 */
	protected FontProps fontProps;
	/**
	 * Byte ranges of the embed elements found in the current entry, in the order they were met;
	 * created in onEnter and read in onEnd.
	 */
	protected ArrayList<TypedItem> pieces;
	/**
	 * Both weak references stay null when the constructor receives null for the matching argument.
	 */
	protected WeakReference<DocumentPart> fontTableRef;
	protected WeakReference<XmlHandler.ParseListener> readerRef;
	
	public FontElement(DocumentPart fontTable, XmlHandler.ParseListener reader) {
		super("font");
		
		if (fontTable != null) {
			fontTableRef = new WeakReference<DocumentPart>(fontTable);
		}
		
		if (reader != null) {
			readerRef = new WeakReference<XmlHandler.ParseListener>(reader);
		}
		
		// Each child name is paired with the element that reads it. The value elements pass their
		// parsed value to a handler that writes one key of fontProps, while the four embed
		// children share EmbedFontHandler and differ only by name.
		children = new ElementMatcher[] {
			new NamedShape("altName",
					new WrappedValueElement("altName", new AltNameHandler(this))),
			new NamedShape("panose1",
					new WrappedValueElement("panose1", new Panose1Handler(this))),
			new NamedShape("charset",
					new WrappedValueElement("charset", new CharsetHandler(this))),
			new NamedShape("family",
					new WrappedValueElement("family", new FamilyHandler(this))),
			new NamedShape("notTrueType",
					new TextValueElement("notTrueType", new NotTrueTypeHandler(this))),
			new NamedShape("pitch",
					new WrappedValueElement("pitch", new PitchHandler(this))),
			new NamedShape("sig",
					new SignatureElement(this)),
			new NamedShape("embedRegular",
					new EmbedFontHandler("embedRegular", this)),
			new NamedShape("embedBold",
					new EmbedFontHandler("embedBold", this)),
			new NamedShape("embedItalic",
					new EmbedFontHandler("embedItalic", this)),
			new NamedShape("embedBoldItalic",
					new EmbedFontHandler("embedBoldItalic", this))
		};
	}
	
	static class AltNameHandler
			extends WeakHolder<FontElement>
			implements WrappedValueElement.WrappedValueHandler {
		public AltNameHandler(FontElement owner) {
			super(owner);
		}
		
		@Override
		public void accept(StringValue value) throws UnexpectedElementException {
			// A defaulted value stores nothing, so key 1706 stays absent instead of holding a
			// placeholder.
			if (value.isDefaulted()) {
				return;
			}
			
			owner.get().fontProps.putProperty(
					1706,
					new com.lanrobex.office.word.props.StringValue(value.getText()));
		}
	}
	
	static class Panose1Handler
			extends WeakHolder<FontElement>
			implements WrappedValueElement.WrappedValueHandler {
		public Panose1Handler(FontElement owner) {
			super(owner);
		}
		
		@Override
		public void accept(StringValue value) throws UnexpectedElementException {
			if (value.isDefaulted()) {
				return;
			}
			
			String text = value.getText();
			// Anything other than exactly 20 characters is dropped without error, so a short or
			// padded value leaves key 1704 unset.
			if (text.length() != 20) {
				return;
			}
			
			// Ten bytes, two hex digits each
			byte[] buffer = new byte[10];
			for (int i = 0; i < 10; i++) {
				// The variable end is the start offset of pair i: for i = 3 it takes characters 6
				// and 7 into buffer[3], and i = 9 takes the last pair, characters 18 and 19.
				int end = i * 2;
				String part = text.substring(end, end + 2);
				// The cast keeps only the low eight bits of the parsed number.
				buffer[i] = (byte) ColorParser.parseHex2(part);
			}
			
			owner.get().fontProps.putProperty(
					1704,
					new PanoseProperty(buffer));
		}
	}
	
	static class CharsetHandler
			extends WeakHolder<FontElement>
			implements WrappedValueElement.WrappedValueHandler {
		public CharsetHandler(FontElement owner) {
			super(owner);
		}
		
		@Override
		public void accept(StringValue value) throws UnexpectedElementException {
			if (value.isDefaulted()) {
				return;
			}
			
			// The text goes through ColorParser.parseHex2, and the result is stored as an integer
			// under key 1703.
			int charset = ColorParser.parseHex2(value.getText());
			owner.get().fontProps.putProperty(1703, IntProperty.of(charset));
		}
	}
	
	static class FamilyHandler
			extends WeakHolder<FontElement>
			implements WrappedValueElement.WrappedValueHandler {
		public FamilyHandler(FontElement owner) {
			super(owner);
		}
		
		@Override
		public void accept(StringValue value) throws UnexpectedElementException {
			// The id starts at 0, and 0 is stored when the value is defaulted or names no known
			// family; unlike the name handlers, a defaulted family still writes key 1702.
			int id = 0;
			if (!value.isDefaulted()) {
				// Matching ignores case: "Swiss" lowercases to "swiss" and yields 2. The checks
				// are separate ifs, but at most one string can match.
				String text = value.getText().toLowerCase();
				if (text.compareTo("decorative") == 0) {
					id = 5;
				}
				if (text.compareTo("modern") == 0) {
					id = 3;
				}
				if (text.compareTo("roman") == 0) {
					id = 1;
				}
				if (text.compareTo("script") == 0) {
					id = 4;
				}
				if (text.compareTo("swiss") == 0) {
					id = 2;
				}
			}
			
			owner.get().fontProps.putProperty(1702, IntProperty.of(id));
		}
	}
	
	static class NotTrueTypeHandler
			extends WeakHolder<FontElement>
			implements TextValueElement.TextHandler {
		public NotTrueTypeHandler(FontElement owner) {
			super(owner);
		}

		@Override
		public void accept(BooleanValue value) throws UnexpectedElementException {
			/*
			 * Invert the truth value because this property
			 * is phrased as a negative.
			 */
			boolean isLocked = value.isLocked();
			boolean isTrue = !value.getValue() ? true : isLocked;
			FontElement element = owner.get();
			element.fontProps.putProperty(1701, BoolValue.valueOf(isTrue));
		}
	}
	
	static class PitchHandler
			extends WeakHolder<FontElement>
			implements WrappedValueElement.WrappedValueHandler {
		public PitchHandler(FontElement owner) {
			super(owner);
		}
		
		@Override
		public void accept(StringValue value) throws UnexpectedElementException {
			// Defaulted or unrecognised text stores 0; "Fixed" lowercases to "fixed" and gives 1,
			// "variable" gives 2, all under key 1707.
			int id = 0;
			if (!value.isDefaulted()) {
				String text = value.getText().toLowerCase();
				if (text.compareTo("fixed") == 0) {
					id = 1;
				} else if (text.compareTo("variable") == 0) {
					id = 2;
				}
			}
			owner.get().fontProps.putProperty(1707, IntProperty.of(id));
		}
	}
	
	/**
	 * Replays the embed element's start and end tags to the parse listener and records the
	 * listener's position before and after as a FONT piece; positions 120 and 180, for example,
	 * give an item starting at 120 with length 60. It must run between onEnter and onEnd, since
	 * pieces is created in onEnter.
	 */
	public void addEmbeddedFont(String name, Attributes attributes, XmlHandler reader)
			throws IOException {
		XmlHandler.ParseListener listener = readerRef.get();
		int start = listener.getCurrentPosition();
		listener.onStartElement(name, attributes);
		listener.onEndElement(name);
		int end = listener.getCurrentPosition();
		
		TypedItem item = new TypedItem(PartType.FONT, start, end - start);
		pieces.add(item);
	}
	
	/**
	 * Matcher for the four embed children. On entering one it runs the inherited handling first,
	 * then forwards to addEmbeddedFont, wrapping an IOException in UnexpectedElementException to
	 * fit the onEnter signature.
	 */
	static class EmbedFontHandler extends NamedUnknownElement {
		protected WeakReference<FontElement> owner;
		
		public EmbedFontHandler(String name, FontElement owner) {
			super(name);
			this.owner = new WeakReference<FontElement>(owner);
		}
		
		@Override
		public void onEnter(String name, Attributes attrs, XmlHandler reader) throws UnexpectedElementException {
		    super.onEnter(name, attrs, reader);
		    
		    try{
		    	owner.get().addEmbeddedFont(name, attrs, reader);
		    } catch (IOException ex) {
		    	throw new UnexpectedElementException(ex);
		    }
		}
	}
	
	@Override
	public void onEnter(String name, Attributes localAttrs, XmlHandler reader)
			throws UnexpectedElementException {
		super.onEnter(name, localAttrs, reader);
		
		// Figure out the font's name from the file
		String fontName = getAttribute(localAttrs, "name", reader);
		// A fresh set and list are made for each font entry, and the set is seeded with the name
		// attribute under key 1700 before any child handler writes to it.
		fontProps = new FontProps();
		fontProps.putProperty(1700, new com.lanrobex.office.word.props.StringValue(fontName));
		pieces = new ArrayList<TypedItem>();
	}
	
	@Override
	protected void onEnd(XmlHandler reader) throws UnexpectedElementException {
		super.onEnd(reader);
		
		// Key 2 is written only when at least one embed element was seen, so fonts without
		// embedded data carry no empty list.
		if (pieces.size() > 0) {
			// Add the list of embedded fonts
			fontProps.putProperty(
					2,
					new KeyedList(pieces));
		}
		
		// The set is handed over last, so all writes by the child handlers, including the
		// signature, are already in it.
		fontTableRef.get().addPropertySet(fontProps);
	}
	
	/*
	 * SignatureElement.SignatureListener
	 */
	@Override
	public void setSignature(FontSignatureProperty.Signature sig) {
		// Called by SignatureElement while the font entry is open, so fontProps is the current
		// font's set.
		fontProps.putProperty(1705, new FontSignatureProperty(sig));
	}
}
