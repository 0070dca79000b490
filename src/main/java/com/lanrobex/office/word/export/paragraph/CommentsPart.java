/*
 * Writes the comments part: each comment sub-document in the document's note store that has a
 * property set becomes one comment element, with id, author, optional date and initials
 * attributes, followed by the comment's text written through the inherited table writer. The cell
 * writer is pointed at each comment's text in turn. Its base offset is the running total of the
 * lengths of the comments already written, so character positions carry on from one comment to the
 * next.
 */
package com.lanrobex.office.word.export.paragraph;

import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.xml.XmlWriter;
import com.lanrobex.office.word.chars.DocumentModel;
import com.lanrobex.office.word.chars.NoteStore;
import com.lanrobex.office.word.props.DateValue;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.StringValue;
import com.lanrobex.office.word.export.docx.ElementNames;
import com.lanrobex.office.word.export.docx.WordContext;

import java.io.IOException;
import java.util.Calendar;

public class CommentsPart extends TableWriter {
	public CommentsPart(WordContext context) {
		super(context, "comments".getBytes());
	}

	@Override
	public void writeChildren(XmlWriter wordprocessingWriter) throws IOException, UnexpectedElementException {
		NoteStore noteStore = context.getDocument().getComments();
		int notesCount = noteStore.getSubDocumentCount();
		int n = 0;
		for (int note = 0; note < notesCount; note++) {
			PropertySet properties = noteStore.getSubDocumentProperties(note);
			// Comments without properties are skipped and add nothing to the running offset, but
			// the id attribute uses the store index, so ids can skip numbers.
			if (properties == null) {
				continue;
			}
			DocumentModel notesText = noteStore.getSubDocument(note);
			cellWriter.setDocument(notesText);
			tableInfo = notesText;
			cellWriter.setBaseOffset(n);
			wordprocessingWriter.writeStartTag(ElementNames.COMMENT);
			wordprocessingWriter.writeIntAttribute(ElementNames.ID, note);
			StringValue value = (StringValue) properties.getProperty(1400);
			if (value == null) {
				// With no value under key 1400 the author attribute is still written, using a
				// fixed placeholder.
				wordprocessingWriter.writeStringAttribute(ElementNames.AUTHOR, "auth");
			} else {
				wordprocessingWriter.writeStringAttribute(ElementNames.AUTHOR, value.getValue());
			}
			DateValue date = (DateValue) properties.getProperty(1402);
			if (date != null) {
				writeDateTime(wordprocessingWriter, date);
			}
			value = (StringValue) properties.getProperty(1401);
			if (value != null) {
				wordprocessingWriter.writeStringAttribute(ElementNames.INITIALS, value.getValue());
			}
			wordprocessingWriter.closeStartTag();
			// Example: comments of lengths 12 and 30 get base offsets 0 and 12, and n is 42
			// afterwards.
			int cpMin = notesText.getLength();
			writeTable(wordprocessingWriter, 0, cpMin);
			n += cpMin;
			wordprocessingWriter.writeEndTag(ElementNames.COMMENT);
		}
	}

	// Writes the date as yyyy-MM-ddTHH:mm:ssZ; the calendar must be in UTC.
	private void writeDateTime(XmlWriter wordprocessingWriter, DateValue dateValue) throws IOException {
		Calendar date = dateValue.getDate();
		int year = date.get(Calendar.YEAR);
		// The year is zero-padded to four digits, with a leading minus for negative years, and the
		// zero-based Calendar month is shifted by one; e.g. year 987, January 5, 09:03:07 gives
		// 0987-01-05T09:03:07Z.
		String s = String.valueOf(Math.abs(year));
		while (s.length() < 4) {
			s = "0" + s;
		}
		if (year < 0) {
			s = "-" + s;
		}
		s += "-";
		String m = String.valueOf(1 + date.get(Calendar.MONTH));
		if (m.length() == 1) {
			s += "0" + m + "-";
		} else {
			s += m + "-";
		}
		String d = String.valueOf(date.get(Calendar.DAY_OF_MONTH));
		if (d.length() != 1) {
			s += d + "T";
		} else {
			s += "0" + d + "T";
		}
		String h = String.valueOf(date.get(Calendar.HOUR_OF_DAY));
		if (h.length() != 1) {
			s += h + ":";
		} else {
			s += "0" + h + ":";
		}
		String mi = String.valueOf(date.get(Calendar.MINUTE));
		if (mi.length() != 1) {
			s += mi + ":";
		} else {
			s += "0" + mi + ":";
		}
		String sec = String.valueOf(date.get(Calendar.SECOND));
		if (sec.length() != 1) {
			s += sec;
		} else {
			s += "0" + sec;
		}
		// Only the raw offset is checked, so daylight saving is not considered; any zone whose
		// standard offset is not zero ends the export with an AssertionError.
		int offset = date.getTimeZone().getRawOffset();

		if (offset != 0) {
			throw new AssertionError();
		} else {
			s += "Z";
		}
		wordprocessingWriter.writeAttribute(ElementNames.DATE, s.getBytes());
	}
}
