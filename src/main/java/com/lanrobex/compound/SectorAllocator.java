/*
 * Writes the header sector of the compound file at offset 0, then patches single header fields in
 * place as the writer reports new FAT, mini FAT, DIFAT and root sectors. Each mark or set method
 * saves the file pointer, seeks to a fixed header offset, writes one little-endian int through the
 * shared 4-byte scratch array and restores the pointer, so a caller writing sector data elsewhere
 * keeps its position. writeHeader must run before any mark call, because it rewrites the whole
 * first sector and would erase earlier patches.
 */
package com.lanrobex.compound;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Essentially a wrapper for the header sector. Tracks header fields that are
 * used during file creation.
 */
public class SectorAllocator {

	/**
	 * BufferedStream sizes its buffer with this, and a stream that never fills it goes to the mini
	 * stream instead of regular sectors.
	 */
	protected static final int maxStreamBuffer = 4096;
    static final boolean debugEnabled = false;

    /**
     * Also the header size, so OleFile.sectorAt places sector id n at byte (n+1)*512.
     */
    public static final int sectorSize = 512;

    // Number of SAT sector ids that fit in the header.
    private static final int headerSatCapacity = 109;

    public static final int defaultSectorSize = sectorSize;

    /**
     * Mini stream writes round up to multiples of this: 100 bytes take (100+63)/64 = 2 mini
     * sectors, 128 bytes.
     */
    public static final int miniSectorLimit = 64;

    // Header field offsets
    private static final int satCountOffset = 44;
    private static final int rootStartOffset = 48;
    private static final int firstMiniFatOffset = 60;
    private static final int miniFatCountOffset = 64;
    private static final int firstDifatOffset = 68;
    private static final int difatCountOffset = 72;
    /**
     * Header SAT slot k sits at 76+4k, so the 109 slots of headerSatCapacity end at 76+436 = 512,
     * the end of the header sector.
     */
    private static final int firstSatOffset = 76;

    private RandomAccessFile file;
    private byte[] headerTemplate = new byte[] { (byte)0xd0, (byte)0xcf, (byte)0x11, (byte)0xe0,
            (byte)0xa1, (byte)0xb1, (byte)0x1a, (byte)0xe1, (byte)0x00, (byte)0x00, (byte)0x00,
            (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
            (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x21,
            (byte)0x00, (byte)0x03, (byte)0x00, (byte)0xfe, (byte)0xff, (byte)0x09, (byte)0x00,
            (byte)0x06, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
            (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
            (byte)0x00, (byte)0x00, (byte)0xfe, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0x00,
            (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x10, (byte)0x00, (byte)0x00,
            (byte)0xfe, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0x00, (byte)0x00, (byte)0x00,
            (byte)0x00, (byte)0xfe, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0x00, (byte)0x00,
            (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00 };

    private int satCount = 0;
    private int miniFatCount = 0;
    private int difatCount = 0;
    private int firstSatSector = 0;
    /**
     * In-memory copies of header fields, kept so later calls can tell whether a field was already
     * set.
     */
    private int rootStart = OleFile.END_OF_CHAIN;
    private int firstDifatSector = OleFile.END_OF_CHAIN;
    private int firstMiniFatSector = OleFile.END_OF_CHAIN;
    // Avoid allocating these.
    private byte[] scratch = new byte[4];

    /**
     * Create an OLE Header over the given file. The header itself is written by writeHeader().
     *
     * @param currentFile Storage for the data
     */
    protected SectorAllocator(RandomAccessFile currentFile)
    {
        if(currentFile == null) throw new AssertionError();

        file = currentFile;
    }

    protected void markDifatSector(int sector) throws IOException {
        // The pointer is restored at the end so the caller's next write lands where it expected.
        long filePos = file.getFilePointer();
        
        // Only the first DIFAT sector is recorded; later calls just raise the count.
        if (firstDifatSector == OleFile.END_OF_CHAIN)
            setFirstDifatSector(sector);

        ++difatCount;
        file.seek(difatCountOffset);
        LittleEndian.writeInt(scratch, 0, difatCount);
        file.write(scratch);

        file.seek(filePos);
    }

    protected void markFatSector(int sector) throws IOException {
        long filePos = file.getFilePointer();

        if (satCount == 0)
            this.firstSatSector = sector;

        // Checked before the increment so the new id's slot, satCount-1 afterwards, is below 109:
        // with 108 sectors already marked, slot 108 at 76+432 = 508 is used. From the 110th FAT
        // sector on, only the count is updated.
        boolean alreadyHaveSpace = isCompact();
        ++satCount;
        file.seek(satCountOffset);
        LittleEndian.writeInt(scratch, 0, satCount);
        file.write(scratch);

        if (alreadyHaveSpace) {
            file.seek(firstSatOffset + (satCount - 1) * 4);
            LittleEndian.writeInt(scratch, 0, sector);
            file.write(scratch);

            file.seek(filePos);
        } else {
            file.seek(filePos);
        }
    }

    protected void markMiniFatSector(int sector) throws IOException {
        long filePos = file.getFilePointer();

        if (firstMiniFatSector == OleFile.END_OF_CHAIN)
            setFirstMiniFatSector(sector);

        ++miniFatCount;
        file.seek(miniFatCountOffset);
        LittleEndian.writeInt(scratch, 0, miniFatCount);
        file.write(scratch);

        file.seek(filePos);
    }

    /**
     * True while fewer than 109 FAT sectors are recorded, meaning the next one still has a header
     * slot.
     */
    protected boolean isCompact()
    {
        return satCount < headerSatCapacity;
    }

    protected void setFirstDifatSector(int sector) throws IOException {
        long filePos = file.getFilePointer();
        file.seek(firstDifatOffset);
        LittleEndian.writeInt(scratch, 0, sector);
        file.write(scratch);
        file.seek(filePos);

        this.firstDifatSector = sector;
    }

    protected void markRootSector(int sector) throws IOException {
        long filePos = file.getFilePointer();
        file.seek(rootStartOffset);
        LittleEndian.writeInt(scratch, 0, sector);
        file.write(scratch);
        file.seek(filePos);

        this.rootStart = sector;
    }

    protected void setFirstMiniFatSector(int sector) throws IOException {
        long filePos = file.getFilePointer();

	    file.seek(firstMiniFatOffset);
        LittleEndian.writeInt(scratch, 0, sector);
        file.write(scratch);
	    file.seek(filePos);

        this.firstMiniFatSector = sector;
    }

    protected void writeHeader() throws IOException {
        byte[] b = new byte[sectorSize];
        System.arraycopy(headerTemplate, 0, b, 0, headerTemplate.length);

        // Everything past the template, including the header SAT slots, starts as 0xff until
        // markFatSector overwrites a slot.
        Arrays.fill(b, headerTemplate.length, sectorSize, (byte)0xff);

        // Seeks to 0 regardless of the current pointer and leaves it at 512, right after the
        // header.
        file.seek(0);
        file.write(b);
    }

    /**
     * Get sector size.
     *
     * @return Sector size.
     */
    protected int getSize()
    {
        // OleFile adds this to fileEnd after writeHeader, so the first allocated sector begins
        // right after the header.
        return sectorSize;
    }
}
