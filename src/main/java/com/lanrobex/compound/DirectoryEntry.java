/*
 * Models one 128-byte directory record and keeps it in step with its copy in the file. The
 * constructor writes the whole record through the buffer. After that, each setter patches one
 * 4-byte field in place and restores the file pointer, so the owner's sequential writes elsewhere
 * are not disturbed. Sibling and child links are indices into the owning manager's entry list, and
 * -1 means none.
 */
package com.lanrobex.compound;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.InvalidParameterException;

public class DirectoryEntry {
	protected static final byte TYPE_INVALID = 0;
	protected static final byte TYPE_STORAGE = 1;
	protected static final byte TYPE_STREAM = 2;
	protected static final byte TYPE_LOCKBYTES = 3;
	protected static final byte TYPE_PROPERTY = 4;
	protected static final byte TYPE_ROOT = 5;

	protected static final byte COLOR_RED = 0;
	protected static final byte COLOR_BLACK = 1;

	protected static final int ENTRY_SIZE = 128;
	protected byte type;
	protected String name;
	protected long offset;
	protected RandomAccessFile file;
	protected int previousSibling;
	protected int nextSibling;
	protected int child;
	protected int size;
	
	/**
	 * The owner passes in this scratch array; serialize fills its first 128 bytes, and each getter
	 * and setter reuses its first 4.
	 */
	protected byte[] buffer;
  
	/**
	 * Names longer than 31 chars are rejected. The record is written at once with no siblings and
	 * no child (-1). The size argument is kept in memory only, and offset 120 stays zero until
	 * setSize.
	 */
	protected DirectoryEntry(long offset, RandomAccessFile file, String name, int size, byte type, byte[] buffer) throws InvalidParameterException, IOException {
	    if (name == null || name.length() > 31) {
	    	throw new InvalidParameterException();
	    }
	    this.offset = offset;
	    this.file = file;
	    this.name = name;
	    this.size = size;
	    this.type = type;
	    previousSibling = -1;
	    nextSibling = -1;
	    child = -1;
	    this.buffer = buffer;
	    writeEntry();
	  }

	/**
	 * Orders by name length first and uses String.compareTo only when the lengths are equal. So
	 * "Zz" sorts before "abc", and the order is case-sensitive.
	 */
	protected int compareEntry(DirectoryEntry e) {
		if (name.length() > e.name.length()) {
			return 1;
		} else if (name.length() < e.name.length()) {
			return -1;
		} else {
			return name.compareTo(e.name);
		}
	}

	protected int compareName(String otherName) {
		  if (name.length() > otherName.length()) {
		    return 1;
		  } else if (name.length() < otherName.length()) {
		    return -1;
		  } else {
		    return name.compareTo(otherName);
		  }
	}

	/**
	 * The name byte count at offset 64 includes the terminator, so "abc" gives 8. The longest name
	 * allowed, 31 chars, fills 62 bytes and leaves its zero terminator inside the 64-byte name
	 * field.
	 */
	protected void serialize(byte[] data) {
		int len = name.length();
		//write the name
		int k = 0;
		for(int i = 0; i < len; i ++) {
			char c = name.charAt(i);
			LittleEndian.writeChar(data, k, c);
			k += 2;
		}
		//pad the name to 32 characters with zeros
		for (int i = len; i < 32; i ++) {
			LittleEndian.writeShort(data, k, (short)0x0000);
			k += 2;
		}
		LittleEndian.writeShort(data, 64, (short)((len + 1) * 2));
		//write entry type (1 byte)
		data[66] = type;
		//write color, always black
		data[67] = COLOR_BLACK;
		//write the previous sibling ID
		LittleEndian.writeInt(data, 68, previousSibling);
		//write the next sibling ID
		LittleEndian.writeInt(data, 72, nextSibling);
		//write the child ID
		LittleEndian.writeInt(data, 76, child);
		//zero the rest of the entry
		for (int i = 80; i < 128; i++) {
			data[i] = 0;
		}
		//mark the start sector as end of chain
		LittleEndian.writeInt(data, 116, -2);
	}

	/**
	 * Returns the fixed record length, not the size field; DirectoryManager adds this to usedBytes
	 * to place the next record.
	 */
	protected int getSize() {
		return ENTRY_SIZE;
	}
	
	/**
	 * Reads the value back from the file because setStartSector writes it only to disk. The four
	 * bytes are joined low byte first.
	 */
	protected int getStartSector() throws IOException {
		long origPos = file.getFilePointer();
		file.seek(offset + 116);
		file.read(buffer, 0, 4);
		int ret = ((((buffer[3] & 0xFF) << 8) | (buffer[2] & 0xFF)) << 8 | (buffer[1] & 0xFF)) << 8 | (buffer[0] & 0xFF);
		file.seek(origPos);
		return ret;
	}
	
	protected void writeEntry() throws IOException {
		long origPos = file.getFilePointer();
		file.seek(offset);
		serialize(buffer);
		file.write(buffer, 0, ENTRY_SIZE);
		file.seek(origPos);

	}
	
	protected void setChild(int child) throws IOException {
		long origPos = file.getFilePointer();
		file.seek(offset + 76);
		LittleEndian.writeInt(buffer, 0, child);
		file.write(buffer, 0, 4);
		file.seek(origPos);
		this.child = child;
	}
	
	protected void setPrevious(int previousSibling) throws IOException {
		long origPos = file.getFilePointer();
		file.seek(offset + 68);
		LittleEndian.writeInt(buffer, 0, previousSibling);
		file.write(buffer, 0, 4);
		file.seek(origPos);
		this.previousSibling = previousSibling;
	}

	protected void setNext(int nextSibling) throws IOException {
		long origPos = file.getFilePointer();
		file.seek(offset + 72);
		LittleEndian.writeInt(buffer, 0, nextSibling);
		file.write(buffer, 0, 4);
		file.seek(origPos);
		this.nextSibling = nextSibling;
	}
	
	protected void setStartSector(int val) throws IOException {
		long origPos = file.getFilePointer();
		file.seek(offset + 116);
		LittleEndian.writeInt(buffer, 0, val);
		file.write(buffer, 0, 4);
		file.seek(origPos);
	}
	
	/**
	 * Patches offset 120 on disk only; the in-memory size field keeps the value given to the
	 * constructor.
	 */
	protected void setSize(int val) throws IOException {
		long origPos = file.getFilePointer();
		file.seek(offset + 120);
		LittleEndian.writeInt(buffer, 0, val);
		file.write(buffer, 0, 4);
		file.seek(origPos);
	}
}
