/*
 * Keeps a list of Serializable items in which each key computed by the subclass's keyOf is stored
 * once; adding an item whose key is already present returns the existing position instead of
 * appending. A key-to-position HashMap is built from the list on the first addUnique or findIndex,
 * and addUnique and setSize then keep it in step. Only the list is written out, so an instance
 * created for reading starts with no map and builds one on its first lookup.
 */
package com.lanrobex.office.util;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class DedupList implements Externalizable {
    protected ArrayList items;
    protected HashMap keyIndex;

    public DedupList() {
        items = new ArrayList();
    }

    /**
     * Makes a shallow copy in which unused slots are set to null, so surviving items keep their
     * positions; used needs one entry per item or AssertionError is thrown, and the copy's map is
     * built on first lookup.
     */
    public DedupList(DedupList other, boolean[] used) {
        items = (ArrayList) other.items.clone();
        int newSize = used.length;
        if(newSize != items.size()) {
            throw new AssertionError();
        }
        for(int i=0;i<newSize;i++) {
            if(!used[i]) {
                items.set(i,null);
            }
        }
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {

        try {
            out.writeObject(items);

        } catch (IOException ex) {
            throw ex;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {

        items = (ArrayList) in.readObject();
    }

    public int getSize() {
        return items.size();
    }

    public void setSize(int size) {
        int oldSize = items.size();
        // Removes items from the end only; a size at or above the current one leaves the list
        // unchanged.
        while (oldSize > size) {
            --oldSize;
            Serializable item = (Serializable) items.get(oldSize);
            if(item != null)
            {
                // only drop the key when the index map has been built
                if (keyIndex != null)
                    keyIndex.remove(keyOf(item));
            }
            items.remove(oldSize);
        }
    }

    /**
     * While the map is built this is called for every slot, including null ones left by the
     * filtering constructor; a null key is not indexed.
     */
    protected abstract String keyOf(Serializable item);

    protected int addUnique(Serializable item) {

        buildKeyIndex();

        String key = keyOf(item);
        int index = 0;

        // Adding A, B, then A again returns 0, 1, 0 and leaves two items.
        if (keyIndex.containsKey(key) == false) {
            items.add(item); // Append new item

            index = items.size() - 1;
            keyIndex.put(key, index);

        } else {// Retrieve index from map
            Integer ikey = (Integer) keyIndex.get(key);
            if (ikey != null)
                index = ikey.intValue();
        }

        return index; // Return index
    }

    protected int findIndex(String key) {
        buildKeyIndex();

        Integer ikey = (Integer) keyIndex.get(key);
        if (ikey != null) {
            return ikey.intValue();
        }
        return -1;
    }

    protected Serializable getItem(int offset) {
        // Offsets out of range give null instead of throwing, as do slots emptied by the filtering
        // constructor.
        if(offset < 0 || offset >= items.size())
            return null;
        return (Serializable) items.get(offset);
    }

    private void buildKeyIndex() {
        if (keyIndex != null)
            return;

        keyIndex = new HashMap();

        int size = items.size();
        for (int i = 0; i < size; i++) {
            Serializable item = (Serializable) items.get(i);

            String key = keyOf(item);
            if (key != null)
            {
                // If two stored items share a key, the later position replaces the earlier one.
                keyIndex.put(key, i);
            }
        }

    }

}
