/*
 * Builds the mini FAT, the chain table for mini blocks, from the same FatSector objects the main
 * FAT uses. Each mini FAT sector is itself a block in the main FAT: creating one asks FatManager
 * for a block, chained after the previous mini FAT sector through lastSector. createInitialSector
 * must run before appendSector, because appendSector reads the last mini FAT sector.
 */
package com.lanrobex.compound;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class MiniFatManager {

	private ArrayList miniFatSectors = new ArrayList();

	private int sectorCount = 0;
	
	/**
	 * Main FAT block of the newest mini FAT sector, or -1 before one exists.
	 */
	private int lastSector = -1;

	protected RandomAccessFile file;
	
	private byte [] buffer;
	
	protected MiniFatManager(RandomAccessFile file, byte[] buffer) {
		this.file = file;
		this.buffer = buffer;
	}

	/**
	 * Every new mini block starts as END_OF_CHAIN, and blockToUpdate, unless it is -1, is relinked
	 * to point at the new block. Returns the bytes of any new mini FAT sector plus the FAT sectors
	 * it caused, or 0.
	 */
	protected int appendSector(int currentBlock, FatManager fat, SectorAllocator allocator, int blockToUpdate)
			throws IOException {

		int newBlock = sectorCount;

		int nextSectorNumber = miniFatSectors.size();

		int nextSectorOffset = 0;
		FatSector latestFatSector = (FatSector) miniFatSectors.get(nextSectorNumber - 1);

		if (latestFatSector.endIndex > (long) sectorCount) {
			latestFatSector.appendEntry(OleFile.END_OF_CHAIN, buffer);
			sectorCount++;
		} else {
			nextSectorOffset += createMiniFatSector(currentBlock, fat, allocator, OleFile.END_OF_CHAIN);
			
			int newSectorNumber = miniFatSectors.size();
			latestFatSector = (FatSector) miniFatSectors.get(newSectorNumber - 1);
		}
		
		if (blockToUpdate != -1) {
			int fatSectorIdx = blockToUpdate / FatSector.ENTRIES_PER_SECTOR;
			FatSector blockFatSector = (FatSector) miniFatSectors.get(fatSectorIdx);
			blockFatSector.setEntry(blockToUpdate, newBlock, buffer);
		}
		return nextSectorOffset;
	}

	/**
	 * Lays the mini FAT sector at currentOffset and has FatManager place any new FAT sectors right
	 * after it, so the return is 512 plus the bytes appendSector reports.
	 */
	private int createMiniFatSector(long currentOffset, FatManager fat, SectorAllocator allocator,
			int nextBlock) throws IOException {
		int ret = Sector.BLOCK_SIZE;

		FatSector sector = new FatSector(sectorCount, currentOffset, file, buffer);

		miniFatSectors.add(sector);

		sector.appendEntry(nextBlock, buffer);

		sectorCount++;
		
		int savedSectorNum = fat.getSectorCount();
		
		long fatOffset = fat.appendSector((int) (currentOffset + Sector.BLOCK_SIZE), allocator, lastSector, OleFile.END_OF_CHAIN);
		ret += fatOffset;
		
		lastSector = savedSectorNum;
		
		allocator.markMiniFatSector(savedSectorNum);
		
		return ret;
	}

	protected int getSectorCount() {
		return sectorCount;
	}

	/**
	 * Adds no entry, so sectorCount stays 0 and the first appendSector assigns mini block 0.
	 */
	protected int createInitialSector(FatManager fat, SectorAllocator allocator, int miniFatOffset) throws IOException {
		int savedSector = 0;
		
		FatSector sector = new FatSector(sectorCount, miniFatOffset, file, buffer);

		miniFatSectors.add(sector);

		savedSector = fat.getSectorCount();

		long fatBytes = fat.appendSector(miniFatOffset + Sector.BLOCK_SIZE,
				allocator, -1, OleFile.END_OF_CHAIN);
		lastSector = savedSector;
		allocator.markMiniFatSector(savedSector);

		return (int) (Sector.BLOCK_SIZE + fatBytes);
	}
	
	/**
	 * True until a mini FAT sector has been registered in the main FAT.
	 */
	protected boolean isEmpty() {
		return (lastSector == -1);
	}

}
