/*
 * Builds the directory stream as DirectoryEntry records packed four to a 512-byte sector and links
 * each new entry into its parent storage's sibling tree. createRoot must run first: it lays down
 * the first directory sector, writes the root record and sets path[0]. path holds the entry
 * indices from the root down to the current storage, and depth is its length; enterStorage pushes
 * onto it and goBack pops. addStorage and addStream insert under path[depth - 1]. Methods that lay
 * down sectors return the bytes they used from currentOffset, so the caller can advance its write
 * position.
 */
package com.lanrobex.compound;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.InvalidParameterException;
import java.util.ArrayList;

public class DirectoryManager {
	private static final int MAX_DEPTH = 50;

	protected RandomAccessFile file;

	protected Sector sector;

	/**
	 * FAT index of the newest directory sector; its chain link is pointed at the next directory
	 * sector when that one is appended.
	 */
	protected int savedSector;

	/**
	 * Bytes filled in the current directory sector. Four 128-byte records fill it, and then 512 -
	 * 512 = 0 < 128 starts a new sector.
	 */
	protected int usedBytes;

	/**
	 * An entry's position in this list is the id written into child and sibling links.
	 */
	protected ArrayList entries = new ArrayList();

	protected int[] path = new int[MAX_DEPTH];

protected 	int depth = 0;

	protected byte [] buffer;
	
	protected DirectoryManager(RandomAccessFile file, byte[] data) {
		this.file = file;
		usedBytes = 0;
		buffer = data;
		depth = 0;
	}

	/**
	 * Throws on a name that already exists under the current storage. If the current sector is
	 * full, it starts a new one at currentOffset, chained in the FAT after savedSector. The return
	 * is 512 plus any FAT or DIFAT bytes that appendSector laid down after it, or 0 when the
	 * record fit in the current sector.
	 */
	private int addEntry(String name, int currentOffset, FatManager fat,
			SectorAllocator allocator, byte type)
		throws InvalidParameterException, IOException {

		if (hasChild(name)) {
			throw new InvalidParameterException();
		}

		int nextSectorOffset = 0;
		int remainingBytes = (Sector.BLOCK_SIZE - usedBytes);
		if (remainingBytes < DirectoryEntry.ENTRY_SIZE) {
			sector = new Sector(currentOffset, file, buffer);

			// This is read before appendSector because the current count is the index the new
			// block receives.
			int newSector = fat.getSectorCount();

			nextSectorOffset = fat.appendSector(currentOffset + Sector.BLOCK_SIZE,
					allocator, savedSector, OleFile.END_OF_CHAIN) + Sector.BLOCK_SIZE;

			savedSector = newSector;

			usedBytes = 0;
		}

		DirectoryEntry entry = new DirectoryEntry(sector.offset + usedBytes, file, name, 0,
				type, buffer);

		entries.add(entry);

		usedBytes += entry.getSize();

		insertEntry(entry, entries.size() - 1);

		return nextSectorOffset;
	}

	protected int addStorage(String name, int currentOffset, FatManager fat,
			SectorAllocator allocator) throws InvalidParameterException, IOException {
		return addEntry(name, currentOffset, fat, allocator,
				DirectoryEntry.TYPE_STORAGE);
	}

	protected int addStream(String name, int currentOffset, FatManager fat,
			SectorAllocator allocator) throws InvalidParameterException, IOException {
		return addEntry(name, currentOffset, fat, allocator,
				DirectoryEntry.TYPE_STREAM);
	}

	/**
	 * Walks the current storage's child tree in the same order insertEntry builds it. A child
	 * whose name sorts before the wanted name sends the search to its next sibling; otherwise the
	 * search goes to its previous sibling.
	 */
	private boolean hasChild(String name) {
		int currentEntryIdx = path[depth - 1];

		DirectoryEntry currentEntry = (DirectoryEntry) entries.get(currentEntryIdx);

		int childIdx = currentEntry.child;

		boolean childFound = false;

		if (childIdx != -1) {
			while ((childIdx != -1) && (!childFound)) {
				DirectoryEntry childEntry = (DirectoryEntry) entries.get(childIdx);

				int result = childEntry.compareName(name);

				if (result == 0) {
					childFound = true;
				} else {
					if (result < 0) {
						childIdx = childEntry.nextSibling;
					} else {
						childIdx = childEntry.previousSibling;
					}
				}
			}

			if (childIdx != -1) {
				childFound = true;
			}
		}

		return childFound;
	}

	/**
	 * Unlike setStartSector and setSize, this raises IOException for an index out of range instead
	 * of ignoring it.
	 */
	protected int getStartSector(int entryIndex) throws IOException {
		if (entryIndex < 0)
			throw new IOException();
		if (entryIndex >= entries.size())
			throw new IOException();
		return ((DirectoryEntry) entries.get(entryIndex)).getStartSector();
	}
	
	protected int getLastIndex() {
		return entries.size() - 1;
	}

	/**
	 * Never goes below depth 1, so the root stays reachable and path[depth - 1] stays a valid
	 * index.
	 */
	protected void goBack() {
		if (depth > 1) {
			depth--;
		}
	}

	/**
	 * Passes -1 because no earlier block needs linking. The return is 512 for this sector plus any
	 * FAT or DIFAT bytes that appendSector laid down after it.
	 */
	protected int createRoot(int offset, FatManager fat,
			SectorAllocator allocator) throws IOException {
		sector = new Sector(offset, file, buffer);

		savedSector = fat.getSectorCount();

		int nextSector = fat.appendSector(offset + Sector.BLOCK_SIZE,
				allocator, -1, OleFile.END_OF_CHAIN);

		allocator.markRootSector(savedSector);

		nextSector = nextSector + Sector.BLOCK_SIZE;

		DirectoryEntry rootEntry = new DirectoryEntry(sector.offset, file, "Root Entry",
				0, DirectoryEntry.TYPE_ROOT, buffer);

		entries.add(rootEntry);

		usedBytes += rootEntry.getSize();

		path[0] = 0;

		depth = 1;

		return nextSector;
	}

	/**
	 * Succeeds only if the current entry is a storage or the root, a child with exactly this name
	 * exists and is a storage, and depth is below MAX_DEPTH. Null, a missing name or a stream with
	 * that name leaves depth unchanged and returns false.
	 */
	protected boolean enterStorage(String name) {
		boolean success = false;

		if (name != null) {
			int currentEntryIdx = path[depth - 1];

			DirectoryEntry currentEntry = (DirectoryEntry) entries.get(currentEntryIdx);

			if ((currentEntry.type == DirectoryEntry.TYPE_STORAGE)
					|| (currentEntry.type == DirectoryEntry.TYPE_ROOT)) {
				int childIdx = currentEntry.child;

				if (childIdx != -1) {
					boolean childFound = false;

					while ((childIdx != -1) && (!childFound)) {
						DirectoryEntry childEntry = (DirectoryEntry) entries.get(childIdx);

						int result = childEntry.compareName(name);

						if (result == 0) {
							childFound = true;

							if ((childEntry.type == DirectoryEntry.TYPE_STORAGE)
									&& (depth != MAX_DEPTH)) {
								currentEntryIdx = childIdx;

								path[depth] = currentEntryIdx;

								depth++;

								success = true;
							}
						} else {
							if (result < 0) {
								childIdx = childEntry.nextSibling;
							} else {
								childIdx = childEntry.previousSibling;
							}
						}
					}
				}
			}
		}

		return success;
	}

	/**
	 * Silently ignores an index out of range.
	 */
	protected void setStartSector(int entryIndex, int startSectorIndex)
			throws IOException {
		if ((entryIndex < 0) || (entryIndex >= entries.size())) {
			return;
		}
		((DirectoryEntry) entries.get(entryIndex)).setStartSector(startSectorIndex);
	}

	protected void setSize(int entryIndex, int size) throws IOException {
		if ((entryIndex < 0) || (entryIndex >= entries.size())) {
			return;
		}
		((DirectoryEntry) entries.get(entryIndex)).setSize(size);
	}
	
	protected void setRootSize(int size) throws IOException {
		((DirectoryEntry)entries.get(0)).setSize(size);
	}

	protected void setRootStartSector(int num) throws IOException {
		((DirectoryEntry)entries.get(0)).setStartSector(num);
	}

	/**
	 * Descends from the storage's child to a leaf: it goes to previousSibling when the visited
	 * entry sorts after the new one and to nextSibling otherwise. The new index is then hung on
	 * the side the last comparison chose. For example, with child "B", adding "AA" gives -1
	 * because "B" is shorter, so "AA" becomes B's next sibling.
	 */
	private void insertEntry(DirectoryEntry newEntry, int entryIndex)
			throws IOException {
		int currentEntryIdx = path[depth - 1];

		DirectoryEntry currentEntry = (DirectoryEntry) entries.get(currentEntryIdx);

		if (currentEntry.child != -1) {
			int entryIdx = currentEntry.child;

			DirectoryEntry entry = null;

			int result = 0;

			while (entryIdx != -1) {
				entry = (DirectoryEntry) entries.get(entryIdx);

				result = entry.compareEntry(newEntry);

				if (result > 0) {
					entryIdx = entry.previousSibling;
				} else {
					entryIdx = entry.nextSibling;
				}
			}

			if (result > 0) {
				entry.setPrevious(entryIndex);
			} else {
				entry.setNext(entryIndex);
			}
		} else {
			currentEntry.setChild(entryIndex);
		}
	}
}
