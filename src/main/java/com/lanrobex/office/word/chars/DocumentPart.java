package com.lanrobex.office.word.chars;

import com.lanrobex.office.word.props.NumberingDefinition;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.styles.Style;

/**
 * What a loader fills: the document's fonts, list definitions, images, defaults and the writers
 * of its stories.
 */
public interface DocumentPart {
	/** Sets a fresh document up with the default fonts and styles. */
	void startLoading();

	void finish();

	void setPassword(String password);

	int addPropertySet(PropertySet font);

	int addDefinition(NumberingDefinition definition);

	int addImage(ImageSource image);

	int findStyle(String name);

	int indexOfStyle(Style style);

	int indexOfStyleName(String name);

	int indexOfBookmark(String name);

	void setDocumentProperties(PropertySet properties);

	void setDefaultDocumentProperties(PropertySet paragraphProperties);

	void setDefaultRunProperties(PropertySet runProperties);

	ContentRange getMainText();

	OutputWriter getHeaderText();

	OutputWriter getFooterText();

	OutputWriter getFootnoteText();

	OutputWriter getEndnoteText();

	OutputWriter getObjectText();
}
