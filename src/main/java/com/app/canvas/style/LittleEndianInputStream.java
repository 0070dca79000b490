/*
 * Adds integer readers over a buffered stream. They assemble bytes least significant first by
 * default, or most significant first when littleEndian is false. Every consumed byte lowers the
 * public length counter, and reaching the end sets the sticky eof flag. Callers reset length to 0
 * and later read its negative as the number of bytes consumed.
 */
package com.app.canvas.style;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LittleEndianInputStream extends BufferedInputStream {
    public boolean littleEndian = true;
    public boolean eof = false;
    public int length = 0;
    private byte[] markBuffer;
    private int markPosition;
    private boolean marked;

    public LittleEndianInputStream(InputStream in) {
        super(in);
    }

    public void setMarkLimit(int readLimit) {
        markBuffer = new byte[readLimit];
        markPosition = 0;
        marked = true;
    }

    /**
     * Returns the byte as 0 to 255, or -1 at the end, not as a signed Java byte.
     */
    public int readByte() throws IOException {
        int result = read();
		 if (result == -1) 
			 eof = true;
		 else 
			 length--;
        return result;
    }

    public int readInt() throws IOException {
        long result = 0;
        long n = read();
        // At the end of the stream this returns Integer.MAX_VALUE, and the bytes of the int
        // already read stay consumed.
        if (n == -1) {
            eof = true;
            return Integer.MAX_VALUE;
        }else
			 length--;
        result += n;
        n = read();
        if (n == -1) {
            eof = true;
            return Integer.MAX_VALUE;
        }else
			 length--;
        n = n << 8;
        result += n;
        n = read();
        if (n == -1) {
            eof = true;
            return Integer.MAX_VALUE;
        }else
			 length--;
        n = n << 16;
        result += n;
        n = read();
        if (n == -1) {
            eof = true;
            return Integer.MAX_VALUE;
        }else
			 length--;
        n = n << 24;
        result += n;
        if (!littleEndian) {
            // reverse the byte order for big-endian input
            result = (result >>> 24) & 0x000000ff | (result >>> 8) & 0x0000ff00 | (result << 8) & 0x00ff0000 | (result << 24) & 0xff000000;
        }
        return (int) result;
    }

    public int readSignedShort() throws IOException {
        int result = readUnsignedShort();
        if (eof) return result;
        // Maps 32768 to 65535 onto negatives, so 65535 becomes -1 and 32768 becomes -32768.
        return result > 32767 ? result - 65536 : result;
    }

    public int readUnsignedShort() throws IOException {
        int lo = read();
        if (lo == -1) {
            eof = true;
            return -1;
        }else
			 length--;
        int hi = read();
        if (hi == -1) {
            eof = true;
            return -1;
        }else
			 length--;
        // Little-endian bytes 0x34, 0x12 give 0x1234; big-endian order gives 0x3412.
        if (littleEndian)
            hi = hi << 8;
        else
            lo = lo << 8;
        return hi + lo;
    }
}
