/*
 * Keeps the file allocation table as a list of FatSector objects, each covering 128 consecutive
 * block indices, and uses sectorCount as the next free block index. createInitialSector must run
 * first, because appendSector reads the last FAT sector. appendSector records the new block's link
 * and starts a new FAT sector when the table is full. It then points the previous block's link at
 * the new block, so chains grow one block at a time.
 */
package com.lanrobex.compound;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class FatManager {

	private ArrayList fatSectors = new ArrayList();

	private DifatSector difatSector = null;
	
	private int sectorCount = 0;

	protected RandomAccessFile file;
	
	private byte [] buffer;
	
	protected FatManager(RandomAccessFile file, byte[] buffer) {
		this.file = file;
		this.buffer = buffer;
	}

	/**
	 * Returns the bytes of any FAT or DIFAT sectors laid at currentBlock, or 0 when the entry fit
	 * in the last FAT sector. Example: when the first FAT sector covers 0..127 and sectorCount is
	 * 128, a new FAT sector is made; the new block takes index 128 and the FAT sector takes 129.
	 */
	protected int appendSector(int currentBlock, SectorAllocator allocator, int blockToUpdate, int nextBlock)
			throws IOException {
		int newBlock = sectorCount;

		int nextSectorNumber = fatSectors.size();

		int nextSectorOffset = 0;
		FatSector latestFatSector = (FatSector) fatSectors.get(nextSectorNumber - 1);

		if (latestFatSector.endIndex > newBlock) {
			latestFatSector.appendEntry(nextBlock, buffer);
			sectorCount++;
		} else {
			nextSectorOffset += createFatSector(currentBlock, allocator, nextBlock);
			
			int newSectorNumber = fatSectors.size();
			latestFatSector = (FatSector) fatSectors.get(newSectorNumber - 1);
		}
		
		if (blockToUpdate != -1) {
			int fatSectorIdx = blockToUpdate / FatSector.ENTRIES_PER_SECTOR;
			FatSector blockFatSector = (FatSector) fatSectors.get(fatSectorIdx);
			blockFatSector.setEntry(blockToUpdate, newBlock, buffer);
		}
		return nextSectorOffset;
	}

	/**
	 * Writes the new block's link first, so that block keeps index sectorCount and the FAT sector
	 * gets the next index. When the allocator is not compact, the FAT sector number is listed in
	 * the DIFAT. A new DIFAT block is opened at currentOffset + 512 if none is open, after linking
	 * any full one to it. The return is 512 or 1024.
	 */
	private int createFatSector(long currentOffset, SectorAllocator allocator, int nextBlock) 
		throws IOException {
		int ret = 0;

		FatSector sector = new FatSector(sectorCount, currentOffset, file, buffer);

		fatSectors.add(sector);

		sector.appendEntry(nextBlock, buffer);

		sectorCount++;

		int fatSectorNumber = sectorCount;

		// -3 marks a FAT sector
		sector.appendEntry(OleFile.FAT_SECTOR, buffer);

		ret++;
		
		sectorCount++;

		long currentDifSector = currentOffset + Sector.BLOCK_SIZE;
		boolean noFree = allocator.isCompact();
		if (!noFree) {
			allocator.markFatSector(sectorCount - 1);
			//check if the latest difat sector is full
			if ((difatSector != null) && (difatSector.remainingBytes() <= 0)) {
				difatSector.writeNext(sectorCount, buffer);
				difatSector = null;
			}

			if (difatSector == null) {
				difatSector = new DifatSector(currentDifSector, file, buffer);

				allocator.markDifatSector(sectorCount);
				
				// -4 marks a DIFAT sector
				sector.appendEntry(OleFile.DIFAT_SECTOR, buffer); 
				sectorCount++;
				ret++;
			}
			difatSector.appendInt(fatSectorNumber, buffer);
		} else {
			allocator.markFatSector(sectorCount - 1);
		}
		
		return Sector.BLOCK_SIZE * ret;
	}

	protected int getEntry(int blockNum) throws IOException {
		int fatSectorIdx = blockNum / FatSector.ENTRIES_PER_SECTOR;
		FatSector fatSector = (FatSector) fatSectors.get(fatSectorIdx);
		return fatSector.getEntry(blockNum, buffer);
	}

	protected int getSectorCount() {
		return sectorCount;
	}

	/**
	 * Places the first FAT sector at fatOffset as block sectorCount, and its own entry is marked
	 * FAT_SECTOR.
	 */
	protected int createInitialSector(SectorAllocator allocator, int fatOffset) throws IOException {
		FatSector sector = new FatSector(sectorCount, fatOffset, file, buffer);

		fatSectors.add(sector);
		
		allocator.markFatSector(sectorCount);

		sector.appendEntry(OleFile.FAT_SECTOR, buffer);

		sectorCount++;

		return Sector.BLOCK_SIZE;
	}

}
