/*
 * Parses one paragraph element and writes its content into a DocumentSink. startElement resets
 * per-paragraph state and installs a ParagraphStartHandler, which sends pPr to a lazily built
 * ParagraphPropsHandler and every other child to ContentStartHandler. ContentStartHandler first
 * tries runs, wrapper elements and bookmark or comment markers, then fields and hyperlinks, and
 * skips anything else. Fields and hyperlinks push end listeners that pop themselves and close the
 * matching state in the sink. The properties handler calls back into apply, and finishElement then
 * uses the stored values to close the run, the paragraph and, when present, the section.
 */
package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.word.paragraph.ContainerElement;
import com.lanrobex.office.model.EndListener;
import com.lanrobex.office.model.NamedUnknownElement;
import com.lanrobex.office.model.StartListener;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.word.chars.ContentRange;
import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.DefaultDocumentProperties;
import com.lanrobex.office.word.props.DefaultProperties;
import com.lanrobex.office.word.props.DefaultValues;
import com.lanrobex.office.word.io.docx.DocumentSink;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ParagraphContentHandler extends ContainerElement implements ParagraphPropsHandler.ParagraphPropsListener {
	protected DefaultValues paragraphProps;
	protected DefaultProperties sectionProps;
	protected ParagraphPropsHandler pPrHandler;
	/**
	 * Held weakly and dereferenced with get() on every use, so the sink has to stay strongly
	 * reachable elsewhere while paragraphs are parsed.
	 */
	protected WeakReference<DocumentSink> document;
	/**
	 * One end listener per wrapper element name. Each is built once in the constructor and pushed
	 * again for every occurrence of its element.
	 */
	protected EndListener insHandler;
	protected EndListener delHandler;

	protected EndListener moveToHandler;
	protected EndListener smartTagHandler;
	protected EndListener customXmlHandler;
	protected EndListener sdtContentHandler;
	protected EndListener sdtInlineHandler;

	protected EndListener fldSimpleEnd;
	protected StartListener sdtHandler;
	protected ContentStartHandler contentHandler;
	protected HyperlinkEndHandler hyperlinkEnd;
	/**
	 * A single RunElement, reused for every r child of every paragraph this handler parses.
	 */
	protected RunElement runHandler;

	/**
	 * Helpers are created once here, and the nested listener classes below hold this handler only
	 * through a WeakReference. State that belongs to one paragraph is reset in startElement
	 * instead.
	 */
	public ParagraphContentHandler(DocumentSink doc) {
		super("p", doc);
		this.document = new WeakReference<DocumentSink>(doc);

		insHandler = new ContainerElement.InlineWrapperEnd(this, "ins");
		delHandler = new ContainerElement.InlineWrapperEnd(this, "del");

		moveToHandler = new ContainerElement.InlineWrapperEnd(this, "moveTo");
		smartTagHandler = new ContainerElement.InlineWrapperEnd(this, "smartTag");
		customXmlHandler = new ContainerElement.InlineWrapperEnd(this, "customXml");
		sdtContentHandler = new ContainerElement.StructuredTagEnd(this, "sdtContent");
		sdtInlineHandler = new ContainerElement.StructuredTagEnd(this, "sdt");

		fldSimpleEnd = new FldSimpleEndHandler(this);
		sdtHandler = new SdtContentHandler(this);
		contentHandler = new ContentStartHandler(this);
		hyperlinkEnd = new HyperlinkEndHandler(this);
		runHandler = new RunElement(doc);
	}

	/**
	 * Returns true when the element was taken as a run, a wrapper, or a bookmark or comment
	 * marker. False sends ContentStartHandler on to handleFieldElement.
	 */
	boolean tryContainerElement(XmlHandler handler, String fullName,
								Attributes attributes) throws SAXException {
		if (!handleInlineElement(handler, fullName, attributes)) {
			return handleBookmarkElement(handler, fullName, attributes);
		}
		return true;
	}

	/**
	 * Dispatches on the local name. r starts the shared RunElement as a child, and the wrapper
	 * names only push their end listener. sdt pushes both an end listener and SdtContentHandler as
	 * the start listener, so that of its children only sdtContent is parsed. Any other name
	 * returns false.
	 */
	public boolean handleInlineElement(XmlHandler handler, String fullName,
									   Attributes attributes) throws SAXException {
		String localName = getLocalName(fullName, handler);
		if (localName.compareTo("r") == 0) {
			startChild(runHandler, handler, fullName, attributes);
		} else if (localName.compareTo("ins") == 0) {
			pushEndListener(insHandler);
		} else if (localName.compareTo("del") == 0) {
			pushEndListener(delHandler);
		} else if (localName.compareTo("moveTo") == 0) {
			pushEndListener(moveToHandler);
		} else if (localName.compareTo("smartTag") == 0) {
			pushEndListener(smartTagHandler);
		} else if (localName.compareTo("customXml") == 0) {
			pushEndListener(customXmlHandler);
		} else if (localName.compareTo("sdt") == 0) {
			pushEndListener(sdtInlineHandler);
			pushStartListener(sdtHandler);
		} else {
			return false;
		}
		return true;
	}

	void handleHyperlink(XmlHandler handler, String fullName,
						 Attributes attributes) throws SAXException {
		// Pushed here and later popped by HyperlinkEndHandler, which also calls endHyperlink, so
		// every startHyperlink below is paired with one end.
		pushEndListener(hyperlinkEnd);

		// The id attribute is read under the prefix of the namespace registered as id -200, while
		// anchor goes through getAttribute. Either may be null, and both are passed to the sink as
		// they are.
		String prefix = handler.findNamespaceById(-200).getPrefix();
		String rid = attributes.getValue(prefix + "id");
		String anchor = getAttribute(attributes, "anchor", handler);
		document.get().startHyperlink(rid, anchor);
	}

	/**
	 * Reached only after tryContainerElement declined the element. fldSimple opens a field in the
	 * sink as begin, optional instruction, then separate, and leaves the end to
	 * FldSimpleEndHandler. hyperlink goes to handleHyperlink, and any other name has its whole
	 * content skipped.
	 */
	void handleFieldElement(XmlHandler handler, String fullName,
							Attributes attributes) throws SAXException {
		String localName = getLocalName(fullName, handler);
		if (localName.compareTo("fldSimple") == 0) {
			String instr = getAttribute(attributes, "instr", handler);
			document.get().beginField();
			// A fldSimple without instr still gets beginField and separateField, just no
			// instruction text.
			if (instr != null)
				document.get().addFieldInstruction(instr);
			document.get().separateField();
			pushEndListener(fldSimpleEnd);
		} else if (localName.compareTo("hyperlink") == 0) {
			handleHyperlink(handler, fullName, attributes);
		} else {
			handler.skipElementContent();
		}
	}

	/**
	 * Each match creates a fresh marker element bound to the current sink and starts it as a
	 * child. On no match nothing is started and false is returned.
	 */
	boolean handleBookmarkElement(XmlHandler handler, String fullName,
								  Attributes attributes) throws SAXException {
		String localName = getLocalName(fullName, handler);
		NamedUnknownElement element = null;
		boolean matched = true;
		if (localName.compareTo("bookmarkStart") == 0) {
			element = new BookmarkStartElement(document.get());
		} else if (localName.compareTo("bookmarkEnd") == 0) {
			element = new BookmarkEndElement(document.get());
		} else if (localName.compareTo("commentRangeStart") == 0) {
			element = new CommentRangeStartElement(document.get());
		} else if (localName.compareTo("commentRangeEnd") == 0) {
			element = new CommentRangeEndElement(document.get());
		} else {
			matched = false;
		}
		if (matched)
			startChild(element, handler, fullName, attributes);
		return matched;
	}

	/**
	 * Start listener that startElement installs anew for each paragraph, deciding between the
	 * properties child and ordinary content.
	 */
	static class ParagraphStartHandler implements StartListener {
		WeakReference<ParagraphContentHandler> owner;

		public ParagraphStartHandler(ParagraphContentHandler paragraph) {
			owner = new WeakReference<ParagraphContentHandler>(paragraph);
		}

		@Override
		public void onElementStart(XmlHandler handler, String fullName,
							  Attributes attributes) throws SAXException {
			ParagraphContentHandler paragraph = owner.get();
			if (paragraph.getLocalName(fullName, handler).compareTo(
					"pPr") == 0) {
				// The properties handler is built on the first pPr and reused for later ones,
				// until startElement clears it for the next paragraph. This paragraph is its
				// ParagraphPropsListener, so its apply receives the results.
				if (paragraph.pPrHandler == null) {
					paragraph.pPrHandler = new ParagraphPropsHandler(
							paragraph, paragraph.document.get());
				}
				paragraph.startChild(paragraph.pPrHandler, handler, fullName,
						attributes);
			} else {
				paragraph.contentHandler.onElementStart(handler, fullName,
						attributes);
			}
		}
	}


	/**
	 * Start listener pushed for an inline sdt. sdtContent pushes its end listener and
	 * ContentStartHandler, so that content is dispatched like paragraph content. Any other child
	 * is skipped whole.
	 */
	static class SdtContentHandler implements StartListener {
		WeakReference<ParagraphContentHandler> owner;

		public SdtContentHandler(ParagraphContentHandler paragraph) {
			owner = new WeakReference<ParagraphContentHandler>(paragraph);
		}

		@Override
		public void onElementStart(XmlHandler handler, String fullName,
									 Attributes attributes) throws SAXException {
			ParagraphContentHandler paragraph = owner.get();
			if (paragraph.getLocalName(fullName,
					handler).compareTo("sdtContent") == 0) {
				paragraph.pushEndListener(paragraph.sdtContentHandler);
				paragraph.pushStartListener(paragraph.contentHandler);
			} else {
				handler.skipElementContent();
			}
		}

	}


	static class FldSimpleEndHandler implements EndListener {
		WeakReference<ParagraphContentHandler> owner;

		public FldSimpleEndHandler(ParagraphContentHandler paragraph) {
			owner = new WeakReference<ParagraphContentHandler>(paragraph);
		}

		@Override
		public void onElementEnd(XmlHandler handler, String fullName)
				throws SAXException {
			ParagraphContentHandler paragraph = owner.get();
			// Rejects any closing tag other than fldSimple with UnexpectedElementException.
			// Otherwise it pops this listener from endListeners before ending the field in the
			// sink.
			if (paragraph.getLocalName(fullName,
					handler).compareTo("fldSimple") != 0) {
				throw new UnexpectedElementException();
			}
			paragraph.endListeners.pop();
			paragraph.document.get().endField();
		}

	}

	static class HyperlinkEndHandler implements EndListener {
		WeakReference<ParagraphContentHandler> owner;

		public HyperlinkEndHandler(ParagraphContentHandler paragraph) {
			owner = new WeakReference<ParagraphContentHandler>(paragraph);
		}

		@Override
		public void onElementEnd(XmlHandler handler, String fullName)
				throws SAXException {
			// Same pattern for hyperlink: reject any other end tag, pop this listener, then close
			// the hyperlink in the sink.
			ParagraphContentHandler paragraph = owner.get();
			if (paragraph.getLocalName(fullName,
					handler).compareTo("hyperlink") != 0) {
				throw new UnexpectedElementException();
			}
			paragraph.endListeners.pop();
			paragraph.document.get().endHyperlink();
		}
	}

	/**
	 * Content dispatcher that tries containers and markers first, then fields and hyperlinks. The
	 * parameter named localName carries the full name, which the called methods reduce themselves
	 * through getLocalName.
	 */
	static class ContentStartHandler implements StartListener {
		WeakReference<ParagraphContentHandler> owner;

		public ContentStartHandler(ParagraphContentHandler paragraph) {
			owner = new WeakReference<ParagraphContentHandler>(paragraph);
		}

		@Override
		public void onElementStart(XmlHandler handler, String localName,
								Attributes attributes) throws SAXException {
			if (owner.get().tryContainerElement(handler, localName, attributes)) {
				return;
			}
			owner.get().handleFieldElement(handler, localName, attributes);
		}
	}

	/**
	 * Reads property 131 of the values handed to apply, as a BoolValue. Returns false when no
	 * values were applied or the property is unset.
	 */
	public boolean isParagraphHidden() {
		if (paragraphProps != null) {
			Object temp = paragraphProps.getProperty(131);
			BoolValue vanish = (BoolValue) temp;
			if (temp == null) {
				return false;
			}
			return vanish.getValue();
		}
		return false;
	}

	/**
	 * Called back by ParagraphPropsHandler when pPr ends. The built document properties go to the
	 * content range at once. The other two values are stored for isParagraphHidden and
	 * finishElement.
	 */
	@Override
	public void apply(DefaultDocumentProperties props, DefaultValues paragraphProps,
					  DefaultProperties sectionProps) throws UnexpectedElementException {
		document.get().getContent().setParagraphProperties(props);
		this.paragraphProps = paragraphProps;
		this.sectionProps = sectionProps;
	}

	@Override
	public void finishElement(XmlHandler handler)
			throws UnexpectedElementException {
		ContentRange range = document.get().getContent();
		// A hidden paragraph without section properties gets no mark and is neither closed nor
		// committed.
		if (isParagraphHidden() && sectionProps == null) {
			return;
		}
		// Every closed paragraph ends with a newline mark. A hidden paragraph that carries section
		// properties still gets one, because the check above returns only when sectionProps is
		// null.
		range.appendText("\n");
		// When present, the paragraph's values become the run properties of that mark before the
		// run and then the paragraph are ended, in that order.
		if (paragraphProps != null) {
			range.setRunProperties(paragraphProps);
		}
		range.endRun();
		range.endParagraph();
		// Only a paragraph whose pPr delivered section properties ends a section, and it does so
		// after its own paragraph has ended.
		if (sectionProps == null)
			return;
		range.setSectionProperties(sectionProps);
		range.endSection();
	}

	/**
	 * Clears all per-paragraph state. Without clearing sectionProps, a later paragraph with no
	 * sectPr would end a section again with the previous paragraph's section properties.
	 */
	@Override
	public void startElement(String fullName, Attributes attributes,
								XmlHandler handler) throws UnexpectedElementException {
		super.startElement(fullName, attributes, handler);
		pPrHandler = null;
		startListener = new ParagraphStartHandler(this);
		paragraphProps = null;
		sectionProps = null;
	}
}
