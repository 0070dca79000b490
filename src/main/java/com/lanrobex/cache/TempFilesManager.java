/*
 * Gives named access to the files in one directory and tracks a killed flag. After kill, only
 * openFile and openExisting refuse to work, by throwing from checkAlive; listing, deleting and
 * remove still run.
 */
package com.lanrobex.cache;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TempFilesManager {
    private boolean killed;
    private File dir;

    TempFilesManager(final File theDirectory) {
        dir = theDirectory;
    }

    private void checkAlive() throws IOException {
        if (killed) {
            throw new TempFilesDeadException("TempFilesManager is dead");
        }
    }

    public void clear() {
        // File.list gives null when the directory is missing or unreadable, and in that case there
        // is nothing to clear.
        final String[] children = list();
        if (children == null) {
            return;
        }
        for (int i = 0; i < children.length; ++i) {
            deleteFile(children[i]);
        }
    }

    public RandomAccessFile openFile(final String name) throws IOException {
        checkAlive();
        // Mode rw creates the file when it is absent; openExisting returns null in that case
        // instead.
        return new RandomAccessFile(new File(dir, name), "rw");
    }

    public void deleteFile(final String name) {
        final File file = new File(dir, name);
        // A name that does not exist passes. A file that stays after delete, such as a non-empty
        // subdirectory, raises AssertionError.
        file.delete();
        if (file.exists()) {
            throw new AssertionError();
        }
    }

    public File getFile(final String name) {
        return new File(dir, name);
    }

    public File getDir() {
        return dir;
    }

    public void kill() {
        killed = true;
    }

    public String[] list() {
        return dir.list();
    }

    public RandomAccessFile openExisting(final String name) throws IOException {
        checkAlive();
        final File file = new File(dir, name);
        if (!file.exists()) {
            return null;
        }
        return new RandomAccessFile(file, "rw");
    }

    public void remove() {
        clear();
        dir.delete();
        if (dir.exists()) {
            throw new AssertionError();
        }
    }
}
