package com.lanrobex.compound;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.InvalidParameterException;
import java.util.ArrayList;

/**
 * Writes an Ole compound file. Streams shorter than 4096 bytes are stored in the
 * mini stream of the root entry, longer ones in regular sectors.
 */
public class OleFile {
    /**
     * Special ids stored in FAT entries and header fields instead of sector numbers.
     */
    public static final int FREE_SECTOR = -1;
	public static final int END_OF_CHAIN = -2;
	public static final int FAT_SECTOR = -3;
	public static final int DIFAT_SECTOR = -4;


    private byte[] scratch;

    private SectorAllocator allocator;

    private FatManager fat;
    private MiniFatManager miniFat;
    private DirectoryManager directory;
    private RandomAccessFile file;
    /// Fully-allocated file size.
    private int fileEnd = 0;
    /// The sector we are currently writing the mini-root stream to.
    private Sector currentMiniSector = null;
    /// The last sector of the mini-root stream chain.
    private int lastSectorId = -1;
    /// Bytes used in currentMiniSector.
    private int miniOffset = 0;
    private int miniStreamSize = 0;

    private ArrayList streams = new ArrayList();

    //// OleFile ////

    public OleFile(File file)
            throws InvalidParameterException, SecurityException,
            IOException {
        // One sector of scratch space shared by all managers.
        scratch = new byte[SectorAllocator.sectorSize];
        try {
            this.file = new RandomAccessFile(file,"rw");
        } catch (FileNotFoundException e) {
	        // Any failure to open the file is reported as InvalidParameterException.
	        throw new InvalidParameterException("Can not create " +
				"such file. Check your path");
        }
        initialize();
    }

    public OleFile(String path)
            throws InvalidParameterException, SecurityException,
            IOException {
        this(new File(path));
    }    

    /**
     * Finishes every stream; ones already finished return at once. The file is closed only after
     * all stream data and sizes are written.
     */
    public void close() throws IOException {
        int streamCount = streams.size();
        for (int i=0; i<streamCount; ++i){
            BufferedStream bs = (BufferedStream)streams.get(i);
            if (bs != null) {
                bs.finish(this);
            }
        }
        file.close();
    }

    protected void closeStream(int streamIndex) throws IOException {
        synchronized(this){
            if (streamIndex>=0 && streamIndex<streams.size()) {
                BufferedStream bs = (BufferedStream) streams.get(streamIndex);
                if (bs != null){
                    bs.finish(this);
                }
            }
        }
    }

		/**
		 * Callers pass the chain's previous sector, or -1 for a chain's first sector; the new
		 * sector's FAT entry is END_OF_CHAIN.
		 */
		protected Sector newSector(int pteIndex, byte[] buf, int offset, int length) throws IOException {
        Sector result = new Sector(fileEnd, file, scratch, buf, offset, length);
        fileEnd += SectorAllocator.sectorSize;
        // Extra bytes the FAT appends are added, so the next sector lands after them.
        fileEnd += fat.appendSector(fileEnd, allocator, pteIndex, END_OF_CHAIN);
        return result;
    }

		protected Sector newEmptySector(int pteIndex) throws IOException {
        Sector result = new Sector(fileEnd, file, scratch);
        fileEnd +=SectorAllocator.sectorSize;
        fileEnd += fat.appendSector(fileEnd, allocator, pteIndex, END_OF_CHAIN);
        return result;
    }

    /**
     * Creates a storage entry in the directory.
     * 
     * @param name The name of the created directory entry.
     *
     * @throws java.io.IOException
     */
    public void createDirectory(String name) throws IOException {
        fileEnd += directory.addStorage(name, fileEnd, fat, allocator);
    }

    /**
     * Creates a stream entry in the directory data structure.
     *
     * @param name The name of the created directory entry.
     * @throws java.io.IOException
     * @return An OutputStream to which the content of the binary stream will be written
     */
    public BlockStorage createStream(String name) throws IOException {
        
        fileEnd += directory.addStream(name, fileEnd, fat, allocator);

	    // The directory index differs from the streams index, because storages also take directory
	    // entries.
	    BufferedStream bufferedStream = new BufferedStream(directory.getLastIndex());
	    streams.add(bufferedStream);
        return new BlockStorage(this, streams.size()-1);
    }

    protected Sector sectorAt(int sectorId) {
        // The header occupies the first 512 bytes, so sector 0 starts at 512 and sector 3 at 2048.
        return new Sector((sectorId + 1) * SectorAllocator.sectorSize, file);
    }
    
    protected int lastFatIndex(){
        return fat.getSectorCount() - 1;
    }
    
    protected int nextFatSector(int sectorId)throws IOException{
        return fat.getEntry(sectorId);
    }
    
    protected int findEntry(int streamIndex) throws IOException{
        return directory.getStartSector(streamIndex);
    }

    public void goBack(){
        directory.goBack();
    }

    /**
     * Each mini sector adds 64 bytes to the mini stream and one mini FAT entry chained from entry;
     * the last index is returned so the next call continues the chain.
     */
    private int allocateMiniSectors(int neededSectors, int entry) throws IOException {
        miniStreamSize += neededSectors * SectorAllocator.miniSectorLimit;
        for(int i=0;i<neededSectors;++i){
            fileEnd += miniFat.appendSector(fileEnd, fat, allocator, entry);
            entry = miniFat.getSectorCount()-1; // index of the last mini fat entry
        }
        return entry;
    }

    /**
     * Order matters: the header must exist before the FAT records itself in it, and the root entry
     * needs the FAT. After the header, fileEnd is 512.
     */
    private void initialize() throws IOException {
        // Start from an empty file
        truncateFile();
        // Set up header
        allocator = new SectorAllocator(file);
        allocator.writeHeader();
        fileEnd += allocator.getSize();

        fat = new FatManager(file, scratch);
        fileEnd += fat.createInitialSector(allocator, fileEnd);

        miniFat = new MiniFatManager(file, scratch);
        directory = new DirectoryManager(file, scratch);

        fileEnd += directory.createRoot(fileEnd, fat, allocator);

    }

    /**
     * Delegates to the directory's storage lookup for the given name.
     *
     * @param name the entry name
     * @return the result of the directory lookup
     */
    public boolean enterDirectory(String name){
        return directory.enterStorage(name);
    }

    /**
     * Any existing content is discarded.
     */
    private void truncateFile() throws java.io.IOException {
        if (file != null) {
            file.seek(0);
            if (file.length()>0)
                file.setLength(0);
        }
    }

    //// OleFile package-private interface needed by other classes ////

    protected void resetStream(int streamIndex){
        synchronized(this){
            if (streamIndex>=0 && streamIndex<streams.size()) {
                BufferedStream bs = (BufferedStream) streams.get(streamIndex);
                if (null!=bs) {
                    bs.clearCursor();
                }
            }
        }
    }

    protected void seekStream(int streamIndex, int position) throws java.io.IOException{
        synchronized(this){
            if (streamIndex>=0 && streamIndex<streams.size()) {
                BufferedStream bs = (BufferedStream) streams.get(streamIndex);
                if (null!=bs) {
                    bs.seek(this, position);
                }
            }
        }
    }

    protected void setDirectoryStart(int streamIndex, int sectorId) throws IOException{
        directory.setStartSector(streamIndex, sectorId);
    }

    protected void setDirectorySize(int streamIndex, int streamSize) throws IOException{
        directory.setSize(streamIndex, streamSize);
    }
    /**
     * Appends a whole short stream to the mini stream, packing 64-byte mini sectors into the
     * root's regular sectors.
     */
    protected void writeStream(int streamIndex, byte [] b, int length) throws java.io.IOException{
        if (length<=0)
            return;

        if (miniFat.isEmpty()){
            // first miniFat sector
            fileEnd += miniFat.createInitialSector(fat, allocator, fileEnd);
        }

	    // last mini fat entry allocated for this stream
        int firstSectorId  = -1;
        boolean newListStart = currentMiniSector == null;
        int offset = 0;
        // The stream's first mini sector is the mini FAT entry about to be appended.
        int pointer = miniFat.getSectorCount();

        if (currentMiniSector != null) {
            // If possible, fit this into the current mini stream sector
            do {
                // At least one free 64-byte slot is needed in the current sector.
                if ((SectorAllocator.sectorSize-miniOffset) < SectorAllocator.miniSectorLimit)
                    break; // not room in the lastSector
                int wrote = currentMiniSector.write(b, offset, length);
                // Rounded up to whole mini sectors. Example: 100 bytes take 2 mini sectors, and
                // miniOffset grows by 128.
                int miniSectorsNeeded = (wrote + SectorAllocator.miniSectorLimit-1)/ SectorAllocator.miniSectorLimit;
                miniOffset += miniSectorsNeeded* SectorAllocator.miniSectorLimit;
                currentMiniSector.setUsedBytes(miniOffset);
                length -= wrote;
                offset += wrote;
                firstSectorId = allocateMiniSectors(miniSectorsNeeded, firstSectorId);
            } while (length>0);
        }

        // allocate new mini stream sectors for the rest
        while(length>0){
            int nextSector = lastFatIndex()+1;
            // lastSectorId links each new mini stream sector to the previous one.
            currentMiniSector = newSector(lastSectorId, b, offset, length);
            lastSectorId = nextSector;

            int bytesToWrite = SectorAllocator.sectorSize;
            if (SectorAllocator.sectorSize < length)
                bytesToWrite = SectorAllocator.sectorSize;
            else
                bytesToWrite = length;
            int miniSectorsNeeded = (bytesToWrite + SectorAllocator.miniSectorLimit-1)/ SectorAllocator.miniSectorLimit;
            miniOffset = miniSectorsNeeded* SectorAllocator.miniSectorLimit;
            currentMiniSector.setUsedBytes(miniOffset);
            // Only the very first regular sector of the mini stream becomes the root start.
            if (newListStart) { // first allocated sector of the mini stream
                directory.setRootStartSector(lastSectorId);
                newListStart = false;
            }
            length-=bytesToWrite;
            offset +=bytesToWrite;
            firstSectorId = allocateMiniSectors(miniSectorsNeeded, firstSectorId);
        }
        // The root size is the number of mini sectors times 64, not the bytes written.
        directory.setRootSize(miniStreamSize);
        directory.setStartSector(streamIndex, pointer);
        return;
    }

    protected void writeToStream(int streamIndex, byte [] b, int off, int len) throws java.io.IOException{
        synchronized(this){
            if (streamIndex>=0 && streamIndex<streams.size()) {
                BufferedStream bs = (BufferedStream) streams.get(streamIndex);
                if (null!=bs)
                    bs.write(this,b, off, len);
            }
        }
    }
}
