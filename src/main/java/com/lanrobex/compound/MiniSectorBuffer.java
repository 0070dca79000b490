package com.lanrobex.compound;

/**
 * Used to accumulate stream data in memory before writing to the mini stream.
 */
public class MiniSectorBuffer {

    /**
     * One buffer holds exactly one mini sector.
     */
    public static final int MINI_BUFFER_SIZE = SectorAllocator.miniSectorLimit;

    protected byte[] buffer = new byte[MINI_BUFFER_SIZE];
    // bytes filled
    protected int position;

    protected MiniSectorBuffer() {
        clear();
    }

    protected void clear() {
        LittleEndian.fillUnused(buffer);
        position = 0;
    }

    protected int remaining() {
        return MINI_BUFFER_SIZE - position;
    }

    /**
     * Buffers up to remaining() bytes.
     *
     * @param b bytes to write.
     * @return # bytes written to the buffer.
     */
    protected int write(byte[] b) {
        // May take fewer bytes than given. Example: position 60 and a 10-byte array copies 4 and
        // returns 4; the caller must clear() before writing the rest.
        int bytesNeeded = b.length;
        int spaceRemaining = remaining();

        if (bytesNeeded > spaceRemaining) {
            bytesNeeded = spaceRemaining;
        }

        for (int i = 0; i < bytesNeeded; ++i) {
            buffer[position + i] = b[i];
        }

        position += bytesNeeded;

        return bytesNeeded;
    }
}
