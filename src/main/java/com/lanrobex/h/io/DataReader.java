/*
 * Declares the reads a metafile record makes on its stream, from single bytes up to points,
 * rectangles, matrices and UTF-16 strings. The reader is itself a Node. It also holds a current
 * Matrix through setMatrix and getMatrix. The point reads come in two overloads, one of which
 * takes a boolean _newMatrix argument. Several reads differ only in signedness and return type, so
 * pick one by the range of the value it must carry.
 */
package com.lanrobex.h.io;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import com.lanrobex.h.records.Node;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the values of a metafile stream: bytes, integers, points, rectangles, colours and
 * strings.
 */
public interface DataReader extends Node {
	int read() throws IOException;

	int read(byte[] buffer) throws IOException;

	void skip(int bytes) throws IOException;

	InputStream getInputStream();

	Matrix getMatrix();

	boolean readBoolean() throws IOException;

	byte readByte() throws IOException;

	byte[] readBytes(int count) throws IOException;

	/**
	 * Puts count bytes into result starting at index location, so result needs room for location
	 * plus count entries.
	 */
	void readFully(int count, byte[] result, int location) throws IOException;

	byte[] readByteArray(int count) throws IOException;

	int readRgb() throws IOException;

	int readArgb() throws IOException;

	double readDouble() throws IOException;

	int readOffset() throws IOException;

	int[] readOffsets(int count) throws IOException;

	float readFloat() throws IOException;

	int readInt() throws IOException;

	long readLong() throws IOException;

	int[] readIntArray(int count) throws IOException;

	int readSignedInt() throws IOException;

	Matrix readMatrix() throws IOException;

	Point readIntPoint() throws IOException;

	Point readIntPoint(boolean _newMatrix) throws IOException;

	Point[] readIntPoints(int count) throws IOException;

	Point readShortPoint() throws IOException;

	Point readShortPoint(boolean _newMatrix) throws IOException;

	Point[] readShortPoints(int count) throws IOException;

	Rect readUnsignedShortRect() throws IOException;

	Rect readIntRect() throws IOException;

	short readShort() throws IOException;

	int readInt32Signed() throws IOException;

	int readShortValue() throws IOException;

	Rect readSizeRect() throws IOException;

	/**
	 * The int-returning unsigned reads cannot hold values above 2^31 - 1 without going negative;
	 * readUnsignedInt below returns a long for that reason.
	 */
	int readUnsignedIntAsInt() throws IOException;

	int readUnsignedIntValue() throws IOException;

	/**
	 * Returns an int so that a byte 0xFF comes back as 255, which readByte's byte return type
	 * cannot show.
	 */
	int readUnsignedByte() throws IOException;

	int[] readUnsignedBytes(int count) throws IOException;

	long readUnsignedInt() throws IOException;

	int readUnsignedShort() throws IOException;

	String readUtf16String(int count) throws IOException;

	int readWord() throws IOException;

	void setMatrix(Matrix mat);
}
