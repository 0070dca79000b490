package com.lanrobex.compound;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.util.Random;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.Test;

public class OleFileTest {

    @Test
    public void poiReadsBackAStorageAndTwoStreams() throws Exception {
        byte[] small = "a short stream for the mini stream".getBytes("US-ASCII");
        byte[] big = new byte[9000]; // over the 4096-byte cutoff: regular sectors
        new Random(7).nextBytes(big);

        File file = File.createTempFile("ole", ".bin");
        OleFile ole = new OleFile(file);
        BlockStorage out = ole.createStream("Small");
        out.write(small);
        out.close();
        ole.createDirectory("Folder");
        ole.enterDirectory("Folder");
        out = ole.createStream("Big");
        out.write(big, 0, 5000);
        out.write(big, 5000, 4000);
        out.close();
        ole.goBack();
        ole.close();

        try (POIFSFileSystem fs = new POIFSFileSystem(file)) {
            assertArrayEquals(small, fs.createDocumentInputStream("Small").readAllBytes());
            DirectoryEntry folder = (DirectoryEntry) fs.getRoot().getEntry("Folder");
            assertArrayEquals(big, fs.getRoot().createDocumentInputStream(folder.getEntry("Big")).readAllBytes());
        }
        file.delete();
    }
}
