/*
 * The id attribute is read under the prefix that the handler gives for namespace id -200, so an id
 * in another namespace is not seen. When no such attribute exists, nothing is reported.
 */
package com.lanrobex.office.word.paragraph;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

import com.lanrobex.office.model.NamedUnknownElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;

/**
 * reads the image id of an imagedata element and passes it to the listener
 */
public class ImageDataElement extends NamedUnknownElement {
	public static interface ImageIdListener {
		void onImageId(String id);
	}

	protected WeakReference<ImageIdListener> listenerRef;

	/**
	 * The -5 passed up matches the namespace id that ShapeElement uses to recognise imagedata
	 * children.
	 */
	public ImageDataElement(ImageIdListener listener) {
		super(-5, "imagedata");
		if (listener != null) {
			this.listenerRef = new WeakReference<ImageIdListener>(listener);
		}
	}

	public void onEnter(String name, Attributes attrs, XmlHandler doc) throws UnexpectedElementException {
		super.onEnter(name, attrs, doc);
		String id = attrs.getValue(doc.findNamespaceById(-200).getPrefix() + "id");
		if (id == null)
			return;
		ImageIdListener listener = listenerRef.get();
		listener.onImageId(id);
	}
}
