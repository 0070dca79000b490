/*
 * Handles a drawing element by routing its anchor or inline child to a dedicated handler and
 * collecting what that handler reports. Either handler calls back one of the two update methods,
 * which fill the shared image name, position, anchored flag and relative height fields. onEnter
 * routes the drawing's raw markup to the parse listener. onEnd detaches that listener, records the
 * resulting byte range as DRAWING data and passes everything to the note container's addDrawing.
 */
package com.lanrobex.office.word.io.docx.drawing;

import com.lanrobex.office.model.Namespace;
import com.lanrobex.office.model.Parent;
import com.lanrobex.office.model.TaggedElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.drawing.Anchor;
import com.lanrobex.office.drawing.InlineElement;
import com.lanrobex.office.word.props.UnknownData;
import com.lanrobex.office.word.io.docx.PartType;
import com.lanrobex.office.word.paragraph.NoteContainer;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handles the drawing element, which holds either an anchored
 * or an inline picture.
 */
public class DrawingElement extends TaggedElement
		implements Anchor.AnchorListener,
		InlineElement.InlineListener {
	
    protected WeakReference<NoteContainer> container;
    protected WeakReference<XmlHandler.ParseListener> readerRef;
	
	/**
	 * Both handlers are created once and reused for every drawing this element sees.
	 */
	protected Anchor anchorHandler;
	protected InlineElement inlineHandler;
	
	protected String imageName;
	/**
	 * These hold the anchor's left and top, or the inline baseline coordinates, depending on which
	 * update ran last.
	 */
	protected int positionX, positionY;
	protected boolean anchored;
	protected int relativeHeight;

	public DrawingElement(NoteContainer container, XmlHandler.ParseListener reader) {
        super("drawing");
        this.container = new WeakReference<NoteContainer>(container);
        readerRef = new WeakReference<XmlHandler.ParseListener>(reader);

        anchorHandler = new Anchor(this);
        inlineHandler = new InlineElement(this);
    }

	@Override
	public void setParent(Parent element) {
		super.setParent(element);
	}

	@Override
	public void onStartElement(XmlHandler reader, String ns, Attributes localAttrs)
		        throws SAXException {
		// Child names are resolved against the namespace with id -1001, so only anchor or inline
		// in that namespace is accepted; any other child stops parsing with
		// UnexpectedElementException.
		Namespace drawingNs = reader.findNamespaceById(-1001);
		String name = localName(ns, drawingNs);

		if (name.compareTo("anchor") == 0) {
			delegateTo(anchorHandler, reader, ns, localAttrs);
		} else if (name.compareTo("inline") == 0) {
			delegateTo(inlineHandler, reader, ns, localAttrs);
		} else {
			// We can't handle the content.
			throw new UnexpectedElementException();
		}
	}


    /*
     * Anchor.AnchorListener
     */
    @Override
    public void update(String id, int left,
    		int top, boolean hidden, int relativeHeight) {
    	imageName = id;
    	positionX = left;
    	positionY = top;
    	// Anchors set the anchored flag, while inline placement always clears it.
    	anchored = true;
    	this.relativeHeight = relativeHeight;
    }
    
    /*
     * InlineElement.InlineListener
     */
    @Override
    public void update(String id, int baselineX,
    		int baselineY, int relativeHeight) {
    	// Writes the same fields as the anchor variant, so when both callbacks fire, the later one
    	// decides what addDrawing receives.
    	imageName = id;
    	positionX = baselineX;
    	positionY = baselineY;
    	anchored = false;
    	this.relativeHeight = relativeHeight;
    }

    @Override
    protected void onEnd(XmlHandler reader) throws UnexpectedElementException {
		super.onEnd(reader);
		
		// The listener is detached before positions are read, which undoes the setListener call
		// made in onEnter.
		reader.removeListener();
		try {
			// The range runs from getTotalLength, cast to int, to getCurrentPosition; values 500
			// and 740, for example, give data starting at 500 with length 240.
			int end = readerRef.get().getCurrentPosition();
			int start = (int) readerRef.get().getTotalLength();
			UnknownData data = new UnknownData(PartType.DRAWING, start, end - start);
			container.get().addDrawing(imageName, positionX, positionY,
					anchored, relativeHeight, data);
		} catch (IOException ex) {
			throw new UnexpectedElementException(ex);
		}
	}
    
	@Override
	public void onEnter(String name, Attributes attributes, XmlHandler reader)
			throws UnexpectedElementException {
		super.onEnter(name, attributes, reader);

		// Pass the drawing's markup on to the listener.
		XmlHandler.ParseListener listener = readerRef.get();
		try {
			// setListener can throw IOException, which is wrapped so onEnter keeps its declared
			// exception type.
			reader.setListener(listener);
		} catch (IOException ex) {
			throw new UnexpectedElementException(ex);
		}
	}
}
