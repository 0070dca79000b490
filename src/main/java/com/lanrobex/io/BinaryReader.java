package com.lanrobex.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Little-endian reader over an in-memory byte array. The read* methods consume bytes from offset
 * and advance it, while the get* methods take an explicit array and position and leave offset
 * alone.
 */
public class BinaryReader {

    public byte[] data;
    /**
     * Index of the next byte to read. Callers may move it directly, as PictureDecoder does to
     * rewind.
     */
    public int offset = 0; // current offset

    public BinaryReader() {
    }

    /**
     * Reads binary data from a file.
     *
     * @param path
     * @throws IOException
     */
    public BinaryReader(String path) throws IOException {

        File file = new File(path);
        int size = (int) file.length();
        FileInputStream input = new FileInputStream(file);

        data = new byte[size];
        input.read(data);
        input.close();
    }

    /**
     * Reads binary data from a byte array. This constructor is used instead of the
     * one that reads a file.
     *
     * @param data
     * @throws IOException
     */
    public BinaryReader(byte[] data) throws IOException {
        // The array is kept as given, not copied, so later changes by the caller show up in reads.
        this.data = data;
    }

    public double getDouble(byte[] data, int pos) {
        return Double.longBitsToDouble(getLong(data, pos));
    }

    public float getFloat(byte[] data, int pos) {
        return Float.intBitsToFloat(getInt(data, pos));
    }

    /**
     * Takes 4 bytes of an array and combines them into an integer
     *
     * @param data - input array
     * @param pos  - starting index
     * @return an integer
     */
    public int getInt(byte[] data, int pos) {
        int b1 = data[pos++] & 0xff;
        int b2 = data[pos++] & 0xff;
        int b3 = data[pos++] & 0xff;
        int b4 = data[pos++] & 0xff;
        // The lowest index is least significant, so bytes 01 02 03 04 give 0x04030201.
        return b4 << 24 | b3 << 16 | b2 << 8 | b1 << 0;
    }

    public long getLong(byte[] data, int pos) {
        long value = 0;
        // Walks from the last byte down so the byte at pos ends up in the low eight bits, the same
        // order readLong uses.
        for (int i = pos + 7; i >= pos; i--) {
            value = (value << 8) | (data[i] & 0xff);
        }
        return value;
    }

    /**
     * Takes 2 bytes of an array and combines them into an unsigned short
     *
     * @param data - input array
     * @param pos  - starting index
     * @return an integer
     */
    public int getUnsignedShort(byte[] data, int pos) {
        int b1 = data[pos++] & 0xff;
        int b2 = data[pos++] & 0xff;
        // The result is 0..65535, so bytes FF FF give 65535 where readShort gives -1.
        return b2 << 8 | b1 << 0;
    }

    public boolean readBoolean() throws IOException {
        byte[] bytes = new byte[1];
        // Reads rely on System.arraycopy for bounds. Reading past the end throws
        // IndexOutOfBoundsException before offset is advanced.
        System.arraycopy(data, offset, bytes, 0, 1);
        offset += 1;
        // Any nonzero byte counts as true.
        if (bytes[0] == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Read one byte from the stream
     *
     * @return a byte
     * @throws IOException
     */
    public byte readByte() throws IOException {
        byte[] bytes = new byte[1];
        System.arraycopy(data, offset, bytes, 0, 1);
        offset += 1;
        return bytes[0];
    }

    /**
     * Read a sequence of byte from the stream
     *
     * @param size - number of bytes to read
     * @return an array of bytes
     * @throws IOException
     */
    public byte[] readBytes(int size) throws IOException {
        byte[] bytes = new byte[size];
        System.arraycopy(data, offset, bytes, 0, size);
        offset += size;
        return bytes;
    }

    /**
     * Reads characters, each as a 1 byte value = 8 bits.
     *
     * @param count - number of characters to read
     * @return an array of characters
     * @throws IOException
     */
    public char[] readChars(int count) throws IOException {
        byte[] bytes = new byte[count];
        System.arraycopy(data, offset, bytes, 0, count);
        offset += count;
        char[] chars = new char[count];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (bytes[i] & 0xff);
        }
        return chars;
    }

    public double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }

    public float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    public int readInt() throws IOException {
        byte[] bytes = new byte[4];
        System.arraycopy(data, offset, bytes, 0, 4);
        offset += 4;
        int b1 = bytes[0] & 0xff;
        // The masks strip each byte's sign extension. Without them, 0x80 at bytes[1] would set
        // every upper bit of the result.
        int b2 = bytes[1] << 8 & 0xff00;
        int b3 = bytes[2] << 16 & 0xff0000;
        int b4 = bytes[3] << 24 & 0xff << 24;
        return b1 | b2 | b3 | b4;
    }

    /**
     * Reads the next size * 4 bytes and converts it into a number of integers
     *
     * @param size
     * @return an array of integers
     * @throws IOException
     */
    public int[] readInts(int size) throws IOException {
        // Consumes size * 4 bytes. A size of 0 returns an empty array, and a negative size throws
        // NegativeArraySizeException.
        byte[] bytes = new byte[size * 4];
        System.arraycopy(data, offset, bytes, 0, bytes.length);
        offset += bytes.length;

        int[] integers = new int[size];
        for (int i = 0; i < bytes.length; i += 4) {
            integers[i / 4] = bytesToInt(bytes[i], bytes[i + 1], bytes[i + 2], bytes[i + 3]);
        }

        return integers;
    }

    public long readLong() throws IOException {
        byte[] bytes = new byte[8];
        System.arraycopy(data, offset, bytes, 0, 8);
        offset += 8;
        // The top byte needs no mask because its sign-extended bits are shifted out past bit 63.
        // The parts never overlap, so the sum acts like a bitwise or.
        long l8 = (long) bytes[7] << 56;
        long l7 = (long) (bytes[6] & 0xff) << 48;
        long l6 = (long) (bytes[5] & 0xff) << 40;
        long l5 = (long) (bytes[4] & 0xff) << 32;
        long l4 = (long) (bytes[3] & 0xff) << 24;
        long l3 = (bytes[2] & 0xff) << 16;
        long l2 = (bytes[1] & 0xff) << 8;
        long l1 = (bytes[0] & 0xff) << 0;
        return l8 + l7 + l6 + l5 + l4 + l3 + l2 + l1;
    }

    public short readShort() throws IOException {
        byte[] bytes = new byte[2];
        System.arraycopy(data, offset, bytes, 0, 2);
        offset += 2;
        int b1 = bytes[0] & 0xff;
        // The mask works as in readInt, and the cast keeps the sign, so FF FF gives -1.
        int b2 = bytes[1] << 8 & 0xff00;
        return (short) (b1 | b2);
    }

    public short[] readShorts(int size) throws IOException {
        byte[] bytes = new byte[size * 2];
        System.arraycopy(data, offset, bytes, 0, bytes.length);
        offset += bytes.length;

        short[] shorts = new short[size];
        for (int i = 0; i < bytes.length; i += 2) {
            shorts[i / 2] = bytesToShort(bytes[i], bytes[i + 1]);
        }

        return shorts;
    }

    /**
     * Takes 4 bytes into an integer
     *
     * @param b1
     * @param b2
     * @param b3
     * @param b4
     * @return an integer
     */
    public int bytesToInt(byte b1, byte b2, byte b3, byte b4) {
        int lowestByte = (b1 & 0xff);
        int b = (b2 & 0xff) << 8;
        int c = (b3 & 0xff) << 16;
        int highestByte = (b4 & 0xff) << 24;
        return lowestByte | b | c | highestByte;
    }

    /**
     * Takes two bytes into an short
     *
     * @param b1
     * @param b2
     * @return a short
     */
    public short bytesToShort(byte b1, byte b2) {
        int low = (b1 & 0xff) << 0;
        int high = (b2 & 0xff) << 8;
        return (short) (low | high);
    }
}
