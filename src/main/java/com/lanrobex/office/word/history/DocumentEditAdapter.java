/*
 * Lets a DocumentPart producer fill a WordJournal: every call forwards to the journal, its style
 * sheet, or the writer of one of its section-table logs, and returns the index those report.
 * startLoading resets and snapshots the journal, and finish clears its cache.
 */
package com.lanrobex.office.word.history;

import com.lanrobex.office.word.chars.ContentRange;
import com.lanrobex.office.word.chars.DocumentPart;
import com.lanrobex.office.word.chars.ImageSource;
import com.lanrobex.office.word.chars.OutputWriter;
import com.lanrobex.office.word.props.NumberingDefinition;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.styles.DefaultStyles;
import com.lanrobex.office.word.styles.Style;

import java.io.IOException;

public class DocumentEditAdapter implements DocumentPart {
    private WordJournal document;

    DocumentEditAdapter(WordJournal document){
        this.document = document;
    }

    @Override
    public void finish() {
        document.clearCache();
    }

    @Override
    public int addPropertySet(PropertySet parProps) {
        return document.indexOfRecord(parProps);
    }

    @Override
    public int addImage(ImageSource source) {
        return document.addEntry(source);
    }

    @Override
    public int addDefinition(NumberingDefinition properties) {
        // The new definition's id is its position in the shared objects list, e.g. 4 when four
        // entries were there before.
        document.objects.add(properties);
        return document.objects.size()-1;
    }

    @Override
    public int indexOfStyle(Style style) {
        return document.getStyleSheet().addStyle(style);
    }

    @Override
    public OutputWriter getHeaderText() {
        // Header text goes to the writer of the body log; each of these getters casts its log to
        // SectionTable and throws ClassCastException if it is another type.
        return ((SectionTable)document.getBodyLog()).getWriter();
    }

    @Override
    public OutputWriter getFooterText() {
        // Footer text goes to the header log's writer.
        return ((SectionTable)document.getHeaderLog()).getWriter();
    }

    @Override
    public int indexOfBookmark(String name) {
        // Bookmark names resolve through the journal's font index lookup.
        return document.getFontIndex(name);
    }

    @Override
    public OutputWriter getFootnoteText() {
        // Footnote text goes to the endnotes log and, below, endnote text goes to the footnotes
        // log.
        return ((SectionTable)document.getEndnotes()).getWriter();
    }

    @Override
    public OutputWriter getEndnoteText() {
        return ((SectionTable)document.getFootnotes()).getWriter();
    }

    @Override
    public OutputWriter getObjectText() {
        return ((SectionTable)document.getStyleLog()).getWriter();
    }

    @Override
    public ContentRange getMainText() {
        return ((EditableStory)document.getStorage()).getNavigator();
    }

    @Override
    public int findStyle(String name) {
        // Looks the name up through DefaultStyles with the journal as context, while
        // indexOfStyleName asks the style sheet alone.
        return DefaultStyles.findStyleId(name, document);
    }

    @Override
    public int indexOfStyleName(String name) {
        return document.getStyleSheet().findStyleIndex(name);
    }

    @Override
    public void startLoading() {
        // An IOException from resetState or saveSnapshot is swallowed; pendingEdit ends null
        // either way, but status 1 is set only when both succeed.
        try {
            document.resetState();
            document.saveSnapshot();
            document.setStatus(1);
            document.pendingEdit = null;
        } catch (IOException e) {
            document.pendingEdit = null;
        }
    }

    @Override
    public void setDefaultDocumentProperties(PropertySet paragraph) {
        document.getStyleSheet().setDefaultParagraphProps(paragraph);
    }

    @Override
    public void setDefaultRunProperties(PropertySet table) {
        // The run-properties argument is stored as the style sheet's default table properties.
        document.getStyleSheet().setDefaultTableProps(table);
    }

    @Override
    public void setDocumentProperties(PropertySet params) {
        document.setCurrentRecord(params);
    }

    @Override
    public void setPassword(String name) {
        document.setDocumentNameRaw(name);
    }

}
