/*
 * Holds a list of PropertySet records together with start and end records and indexes that callers
 * set directly through the public fields. add and clear change only the items list.
 */
package com.lanrobex.office.word.binaryio;

import com.lanrobex.office.word.props.PropertySet;

import java.util.ArrayList;

public class RecordList
{
    public PropertySet startRecord;
    public int startOffset;
    public int startIndex;
    public PropertySet endRecord;
    public int endIndex;
    public ArrayList<PropertySet> items = new ArrayList<PropertySet>();

    public RecordList()
    {
    }

    public void add(PropertySet record)
    {
        items.add(record);
    }

    public void clear()
    {
        items.clear();
    }
}
