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

/**
 * Adapter that exposes a WordJournal through the DocumentPart interface; every call forwards to
 * the journal it was built with.
 */
public class DocumentEditAdapter implements DocumentPart {
    private WordJournal document;

    DocumentEditAdapter(WordJournal document){
        this.document = document;
    }

    @Override
    public void commit() {
        document.clearCache();
    }

    @Override
    public int registerProperties(PropertySet parProps) {
        return document.indexOfRecord(parProps);
    }

    @Override
    public int registerElement(ImageSource source) {
        return document.addEntry(source);
    }

    /**
     * The returned index is the slot of the definition just appended, so it equals the list size
     * before the add: with 3 objects the new one gets 2.
     */
    @Override
    public int addStyleProperties(NumberingDefinition properties) {
        document.objects.add(properties);
        return document.objects.size()-1;
    }

    @Override
    public int indexOfStyle(Style style) {
        return document.getMetaStore().indexOf(style);
    }

    /**
     * Each writer getter casts a journal log to SectionTable, so a log of any other type throws
     * ClassCastException here.
     */
    @Override
    public OutputWriter getHeaderRange() {
        return ((SectionTable)document.getBodyLog()).getWriter();
    }

    @Override
    public OutputWriter getFooterRange() {
        return ((SectionTable)document.getHeaderLog()).getWriter();
    }

    @Override
    public int indexOfBookmark(String name) {
        return document.indexOf(name);
    }

    @Override
    public OutputWriter getFootnoteRange() {
        return ((SectionTable)document.getFooterLog()).getWriter();
    }

    @Override
    public OutputWriter getEndnoteRange() {
        return ((SectionTable)document.getNoteLog()).getWriter();
    }

    @Override
    public OutputWriter getCommentRange() {
        return ((SectionTable)document.getStyleLog()).getWriter();
    }

    @Override
    public ContentRange getTableRange() {
        return ((EditableStory)document.getStorage()).getNavigator();
    }

    @Override
    public int resolveStyleId(String name) {
        return DefaultStyles.findStyleId(name, document);
    }

    @Override
    public int indexOfStyleName(String name) {
        return document.getMetaStore().indexOfStyleName(name);
    }

    /**
     * pendingEdit is cleared whether or not the snapshot succeeds. Status 1 is set only when both
     * resetState and saveSnapshot complete without an IOException.
     */
    @Override
    public void endEdit() {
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
    public void unregisterProperties(PropertySet paragraph) {
        document.getMetaStore().setDefaultParagraphProps(paragraph);
    }

    @Override
    public void releaseProperties(PropertySet table) {
        document.getMetaStore().setDefaultTableProps(table);
    }

    @Override
    public void removeProperties(PropertySet params) {
        document.setCurrentRecord(params);
    }

    @Override
    public void releaseName(String name) {
        document.setDocumentNameRaw(name);
    }

}
