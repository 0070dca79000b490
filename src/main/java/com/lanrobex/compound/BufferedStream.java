package com.lanrobex.compound;

import java.io.IOException;

/**
 * BufferedStream accumulates writes until it hits 4096 bytes at which point
 * storage is allocated in some location in the Ole file. Every time
 * a stream is created (by createStream), a buffered stream is assigned
 * for managing the writes to that stream.
 *
 */
public class BufferedStream {
    /**
     * Stream data stays here until 4096 bytes accumulate, so a stream that never fills it never
     * reaches regular sectors.
     */
    private byte [] buffer = new byte[SectorAllocator.maxStreamBuffer];
    private boolean closed = false;
    private int bufferedLength;
    private WriteSegment cursor = null;

    protected int entryIndex;
    protected Sector currentSector;
    protected int currentSectorId;
    /// bytes on disk
    protected int streamSize;
    
    /**
     * Constructor
     * @param entryIndex The index of the directory entry this stream was allocated to.
     */
    protected BufferedStream(int entryIndex) {
        this.entryIndex = entryIndex;
        bufferedLength = 0;
        currentSector = null;
        // -1 means no sector yet; flushBuffer uses it to spot the first flush and set the
        // directory start.
        currentSectorId = -1;
    }

    /**
     * Writes out the remaining data and records the stream size; later calls do nothing.
     * @param ole
     * @throws java.io.IOException
     */
    protected void finish(OleFile ole) throws java.io.IOException {
        if (closed){
            return;
        }
        if(currentSector == null){
            // Only exactly 4096 buffered bytes go to regular sectors. Example: 4095 bytes go to
            // the mini stream, while 4096 fill 8 sectors of 512.
            if (SectorAllocator.maxStreamBuffer!=bufferedLength) {
                // small streams, less than 4096 bytes, go to the mini stream
                ole.writeStream(entryIndex,buffer,bufferedLength);
                streamSize = bufferedLength;
            }else {
                flushBuffer(ole);
            }
        }else {
            flushBuffer(ole);
        }
        // The size is written after all data, and the closed flag only after that.
        ole.setDirectorySize(entryIndex, streamSize);
        closed = true;
    }

    private int bufferBytes(byte [] b, int off, int len){
        // Example: with 4000 bytes buffered and len 200, only 96 are copied and 96 returned; a
        // full buffer returns 0.
        int bytesNeedToBuffer = SectorAllocator.maxStreamBuffer - bufferedLength;
        if (bytesNeedToBuffer < len) {
            len = bytesNeedToBuffer;
        }
        if (len > 0) {
            System.arraycopy(b,off,buffer,bufferedLength,len);
            bufferedLength += len;
            
        } else {
            len = 0;
        }
        return len;
    }

    protected void clearCursor(){
        if (cursor != null)
            cursor = null;
    }

    /**
     * Any pending cursor is dropped first. Past the end, no cursor is made and later writes
     * append.
     */
    protected void seek(OleFile ole, int position) throws java.io.IOException{
        // reset
        if (cursor != null)
            cursor = null;
        if (closed) {
            throw new IOException("Invalid Ole seek");
        }
        if (currentSector == null) {
            // buffered data
            // if we asked to go passed the end just start writing from the end of the stream
            if (position < bufferedLength)
                cursor = new ContiguousWriter(position, bufferedLength, buffer);
        } else {
            // Flushing first makes streamSize cover all data, so the chain walk sees every byte.
            flushBuffer(ole);
            if (position < streamSize){

                cursor = new SectorChainWriter(ole, position,ole.findEntry(entryIndex), streamSize);
            }
        }
    }
    /**
     * If there is remaining space in the buffer, this method buffers as much as possible.
     * Otherwise, a sector is allocated, the buffer data written to it, the buffer reset,
     * and we then go to step 1.
     * @param ole the file to be written to.
     * @param b bytes to write.
     * @param off buffer offset.
     * @param len bytes remaining to write.
     * @throws java.io.IOException
     */
    protected void write(OleFile ole, byte [] b, int off, int len) throws java.io.IOException{
        if (closed) {
            throw new IOException("Stream closed");
        }
        // The cursor overwrites existing bytes up to the stream end; the rest is appended.
        if (cursor != null) {
            int result = cursor.write(ole, b, off, len);
            if (cursor.isDone())
                cursor = null;
            off += result;
            len -= result;
            if (len <= 0)
                return;
        } 
        int bufferedBytes = bufferBytes(b, off, len);
        if (bufferedBytes==len)
            return; // we buffered it all
        // Example: empty buffer, len 10000: 4096 are buffered and flushed, then 4096 more are
        // flushed, and 1808 stay buffered.
        while(bufferedBytes < len) {
            flushBuffer(ole);
            off += bufferedBytes;
            len -= bufferedBytes;
            bufferedBytes = bufferBytes(b, off, len);
        }
    }

    private void flushBuffer(OleFile ole) throws java.io.IOException {
        if (closed){
            throw new IOException("Stream closed");
        }
	    int bufferLength = bufferedLength;
        int streamPosition = 0;
        if (bufferLength > 0) {
            
            boolean needToSetDirStartSector = currentSectorId == -1;
            int firstSectorId = -1;

            // Reset before writing, so the buffer can be refilled from the start.
            bufferedLength = 0;

            int remainingStream = bufferLength;
            
            if (currentSector != null) {
                // Fill up the free space of the last sector of this stream first.
                int wrote = currentSector.write(buffer, streamPosition, remainingStream);
                streamSize+=wrote;
                if (wrote==remainingStream) {
                    return;
                } else {
                    streamPosition += wrote;
                    remainingStream -= wrote;
                }
            }

            // Allocate new sectors for the rest, chaining each to the previous one.
            while (remainingStream > 0){
                int dataToWrite = SectorAllocator.sectorSize;
                if (remainingStream <= SectorAllocator.sectorSize)
                    dataToWrite = remainingStream;

                // The id is taken before newSector, which appends the FAT entry chained from
                // currentSectorId.
                int newSectorId = ole.lastFatIndex()+1;
                currentSector = ole.newSector(currentSectorId, buffer, streamPosition, dataToWrite);
                currentSectorId = newSectorId;
                streamSize += dataToWrite;

                if (needToSetDirStartSector && firstSectorId == -1)
                    firstSectorId = newSectorId; // note the first sector allocated for this stream.
                // On the last partial chunk this overshoots below zero, which only ends the loop.
                remainingStream -= SectorAllocator.sectorSize;
                streamPosition += SectorAllocator.sectorSize;
            }

            // The directory start is set once, on the flush that allocates the stream's first
            // sector.
            if (needToSetDirStartSector) {
                ole.setDirectoryStart(entryIndex, firstSectorId);
            }
        }
    }

    //// private classes

    protected static abstract class WriteSegment {
        protected abstract boolean isDone();
        protected abstract int write(OleFile ole, byte[] b, int off, int len) throws
                IOException;
    }

    /**
     * Overwrites bytes already in a stream's sector chain, starting at a position and never past
     * size.
     */
    protected static class SectorChainWriter extends WriteSegment {

        protected int size;
        protected int position;
        protected int sectorId; // sector currently written to
        protected int sectorOffset;
        protected Sector currentSector;

        protected SectorChainWriter(OleFile ole, int position, int sectorId, int size) throws IOException {
            this.position = position;
            this.sectorId = sectorId;
            this.size = size;
            advanceChain(ole);
        }

        @Override
        protected boolean isDone() {
            return size - position <= 0;
        }

        /**
         * sectorOffset is the stream offset of sectorId's first byte. Example: position 1100 takes
         * two hops, giving sectorOffset 1024 and 76 used bytes. Position 1024 stays in the earlier
         * sector with all 512 bytes marked used.
         */
        private void advanceChain(OleFile ole) throws IOException {
            sectorOffset = 0;
            // follow the chain to the sector holding position
            while(sectorOffset + SectorAllocator.sectorSize < position){
                int newSectorId = ole.nextFatSector(sectorId);
                // A free entry inside the chain cannot be followed.
                if (newSectorId == OleFile.FREE_SECTOR)
                    throw new IOException();
                sectorId = newSectorId;
                sectorOffset += SectorAllocator.sectorSize;
            }

            currentSector = ole.sectorAt(sectorId);
            // start writing at position within this sector
            int usedSize = position - sectorOffset;

            currentSector.setUsedBytes(usedSize);
        }

        @Override
        protected int write(OleFile ole, byte[] b, int off, int len) throws IOException {
            int totalBytesWritten = 0;
            int remainingBytesInStream = size - position;
            // Clipped to the stream end; the caller appends whatever is left.
            if (len >= remainingBytesInStream) // len is remaining bytes to write
                len = remainingBytesInStream;

            if (len > 0) {
                while(len > 0) {
                    int bytesWritten = currentSector.write(b, off, len);
                    off += bytesWritten;
                    len -= bytesWritten;
                    totalBytesWritten += bytesWritten;
                    position += bytesWritten;
                    if (currentSector.remainingBytes()>0)
                        continue;
                    int newId = ole.nextFatSector(sectorId);
                    sectorId = newId;
                    if (sectorId == OleFile.FREE_SECTOR)
                        throw new IOException();
                    sectorOffset += SectorAllocator.sectorSize;
                    // End of the chain stops the overwrite even if len remains.
                    if (sectorId == OleFile.END_OF_CHAIN)
                        break;
                    currentSector = ole.sectorAt(sectorId);
                    currentSector.setUsedBytes(0);
                }
            }
            return totalBytesWritten;
        }
    }


    /**
     * Overwrites buffered bytes below the length captured at seek time.
     */
    protected static class ContiguousWriter extends WriteSegment {

        protected int size;
        protected int position;
        protected byte [] target;

        protected ContiguousWriter(int position, int size, byte [] target){
            this.position = position;
            this.size = size;
            this.target = target;
        }

        @Override
        protected boolean isDone() {
            return size - position <= 0;
        }

        @Override
        protected int write(OleFile ole, byte[] b, int off, int len) throws IOException {
            int remainingBytesInStream = size - position;
            if (len >= remainingBytesInStream) // len is remaining bytes to write
                len = remainingBytesInStream;
            if (len>0) {
                System.arraycopy(b, off, target, position, len);
                position += len;
            } else {
                len = 0;
            }
            return len;
        }
    }
}
