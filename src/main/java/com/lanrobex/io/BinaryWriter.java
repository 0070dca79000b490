package com.lanrobex.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Collects little-endian bytes in memory and writes them to path only in close. The byte order
 * matches BinaryReader, so each value reads back with the matching read method.
 */
public class BinaryWriter {

    private String path;
    /**
     * Counts bytes appended by the write methods. It is not recomputed from data, so setData
     * leaves it unchanged.
     */
    private int offset = 0;
    private ArrayList<Byte> data = new ArrayList<Byte>();

    public BinaryWriter() throws IOException {
    }

    public void close() throws IOException {

        // path must be set with setPath first. The whole buffer goes out in one write, replacing
        // any existing file content.
        FileOutputStream outStream = new FileOutputStream(new File(path));

        byte[] dataArray = new byte[data.size()];
        for (int i = 0; i < data.size(); i++) {
            dataArray[i] = data.get(i);
        }

        try {
            outStream.write(dataArray);
        } finally {
            outStream.close();
        }
    }

    public int getOffset() {
        return offset;
    }

    public String getPath() {
        return path;
    }

    public ArrayList<Byte> getData() {
        return data;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setData(ArrayList<Byte> data) {
        this.data = data;
    }

    /**
     * Overwrites four bytes already in data without changing offset. offsetTemp + 3 must be below
     * data.size(), or ArrayList.set throws.
     */
    public void updateInt(int offsetTemp, int value) throws IOException {

        byte b1 = (byte) ((value >>> 0) & 0xFF);
        byte b2 = (byte) ((value >>> 8) & 0xFF);
        byte b3 = (byte) ((value >>> 16) & 0xFF);
        byte b4 = (byte) ((value >>> 24) & 0xFF);

        //write the integer bytes
        data.set(offsetTemp, b1);
        data.set(offsetTemp + 1, b2);
        data.set(offsetTemp + 1 + 1, b3);
        data.set(offsetTemp + 1 + 1 + 1, b4);
    }

    /**
     * A null Boolean throws NullPointerException on unboxing.
     */
    public void writeBoolean(Boolean b) {
        byte[] bytes = new byte[1];
        if (b) {
            bytes[0] = (byte) 1;
        } else {
            bytes[0] = (byte) 0;
        }
        data.add(bytes[0]);
        offset += 1;
    }

    /**
     * Writes one byte in the stream
     *
     * @param v - byte to be written
     * @throws IOException
     */
    public void writeByte(byte v) throws IOException {
        data.add(v);
        offset += 1;
    }

    /**
     * Writes a number of bytes in the stream
     *
     * @param bytes - byte array to be written
     * @throws IOException
     */
    public void writeBytes(byte[] bytes) throws IOException {
        for (int i = 0; i < bytes.length; i++) {
            data.add(bytes[i]);
        }
        offset += bytes.length;
    }

    public void writeDouble(double v) throws IOException {
        writeLong(Double.doubleToLongBits(v));
    }

    public void writeFloat(float v) throws IOException {
        writeInt(Float.floatToIntBits(v));
    }

    /**
     * Takes an integer and writes it as 4 bytes into the byte array data.
     *
     * @param v - int to be written
     * @throws IOException
     */
    public void writeInt(int v) throws IOException {
        data.add((byte) ((v >>> 0) & 0xFF));
        data.add((byte) ((v >>> 8) & 0xFF));
        data.add((byte) ((v >>> 16) & 0xFF));
        data.add((byte) ((v >>> 24) & 0xFF));
        offset += 4;
    }

    /**
     * Takes an array of integers and writes them as a list of bytes into data
     *
     * @param integers - list of integers
     */
    public void writeIntegers(Integer[] integers) throws IOException {
        byte[] bytes = new byte[integers.length * 4];
        for (int i = 0; i < integers.length; i++) {
            // A null element throws NullPointerException on unboxing after earlier elements were
            // already appended, and offset is then not advanced.
            data.add((byte) ((integers[i] >>> 0) & 0xFF));
            data.add((byte) ((integers[i] >>> 8) & 0xFF));
            data.add((byte) ((integers[i] >>> 16) & 0xFF));
            data.add((byte) ((integers[i] >>> 24) & 0xFF));
        }
        offset += bytes.length;
    }

    public void writeLong(long v) throws IOException {
        // The low 32 bits go first and the high 32 bits second, so all eight bytes come out
        // little-endian.
        writeInt((int) v >> 0);
        writeInt((int) (v >> 32));
    }

    /**
     * Takes a short and writes it as two bytes into the data array
     *
     * @param v
     * @throws IOException
     */
    public void writeShort(short v) throws IOException {
        // The short is sign-extended when widened, but the mask keeps only the wanted byte, so -2
        // writes FE FF.
        data.add((byte) ((v >>> 0) & 0xFF));
        data.add((byte) ((v >>> 8) & 0xFF));
        offset += 2;
    }

    /**
     * Takes an array of shorts and writes them as a list of bytes into data
     *
     * @param shorts - list of shorts
     */
    public void writeShorts(short[] shorts) throws IOException {
        byte[] bytes = new byte[shorts.length * 2];
        for (int i = 0; i < shorts.length; i++) {
            data.add((byte) ((shorts[i] >>> 0) & 0xFF));
            data.add((byte) ((shorts[i] >>> 8) & 0xFF));
        }
        offset += bytes.length;
    }

    /**
     * Writes a string in a given character set
     *
     * @param s          - string to be written
     * @param aCharset   - character set
     */
    public void writeString(String s, String aCharset) throws IOException {

        // Only the encoded bytes are written, with no length prefix or terminator. An unknown
        // charset name throws UnsupportedEncodingException.
        byte[] bytes = s.getBytes(aCharset);
        for (byte b : bytes) {
            data.add(b);
        }
        offset += bytes.length;
    }
}
