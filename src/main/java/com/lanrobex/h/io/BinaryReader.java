/*
 * Decodes primitive values, colours, points, rectangles, matrices and UTF-16 text from a byte
 * stream, building every read on the single-byte read() and honouring the littleEndian flag for
 * multi-byte values. Wider reads are composed from narrower ones: floats from readInt, doubles
 * from readLong, and points and rectangles from short, int or byte reads. Points read through the
 * tracking overloads also grow a running bounding box, optionally mapped through an affine matrix
 * installed by setMatrix. A caller can therefore reset the bounds, read a drawing's points, and
 * then inspect minX through maxY.
 */
package com.lanrobex.h.io;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public abstract class BinaryReader implements DataReader
{
	private static final int BUFFER_SIZE = 2048;

	protected InputStream in;

	/**
	 * When false, multi-byte values are assembled most significant byte first; when true, least
	 * significant byte first.
	 */
	protected boolean littleEndian;

	/**
	 * Row-major 3x3 affine values in the order Matrix.getValues and setValues use, starting as the
	 * identity.
	 */
	protected float[] matrixValues = new float[]
	{ 1, 0, 0, 0, 1, 0, 0, 0, 1};

	/**
	 * Only after setMatrix does updateBounds transform points before comparing them.
	 */
	protected boolean matrixSet = false;

	/**
	 * The four bounds start at opposite extremes so that the first tracked point sets both the
	 * minimum and the maximum on each axis.
	 */
	public float maxX = -9.223372E18F;
	public float minX = 9.223372E18F;
	public float maxY = -9.223372E18F;
	public float minY = 9.223372E18F;

	@Override
	public InputStream getInputStream()
	{
		return this.in;
	}

	public boolean isLittleEndian()
	{
		return this.littleEndian;
	}

	@Override
	public Matrix getMatrix()
	{
		Matrix m = new Matrix();
		m.setValues(this.matrixValues);
		return m;
	}

	@Override
	public boolean readBoolean() throws IOException
	{
		return (readByte() != 0);
	}

	@Override
	public byte readByte() throws IOException
	{
		int val = read();
		if (val < 0)
		{
			throw new EOFException();
		}

		return (byte) val;
	}

	@Override
	public byte[] readBytes(int count) throws IOException
	{
		byte[] result = new byte[count];
		readFully(count, result
				, 0);
		return result;
	}

	@Override
	public void readFully(int count, byte[] result, int location) throws IOException
	{
		// fullIt is the last offset from which a whole BUFFER_SIZE chunk still fits; for count
		// 5000 it is 2952, so the chunks at 0 and 2048 use a 2048-byte buffer and the chunk at
		// 4096 switches to a 904-byte buffer (5000 % 2048).
		int fullIt = count - BUFFER_SIZE;
		byte[] buffer = null;
		if (fullIt > -1)
		{
			buffer = new byte[BUFFER_SIZE];
		}
		for (int i = 0; i < count; i += BUFFER_SIZE)
		{
			// When count is below BUFFER_SIZE, the first iteration already lands here and
			// allocates the only buffer needed.
			if (i > fullIt)
			{
				buffer = new byte[count % BUFFER_SIZE];
			}

			int read = this.read(buffer);
			if (read > 0)
			{

				System.arraycopy(buffer, 0, result, i + location, read);
			}
			// A short or failed bulk read (read returning -1) is completed byte by byte, so
			// running out of data surfaces as an EOFException from readByte.
			for (int j = Math.max(read, 0); j < buffer.length; j++)
			{
				result[i + location + j] = readByte();
			}
		}
	}

	@Override
	public byte[] readByteArray(int count) throws IOException
	{
		byte[] val = new byte[count];
		for (int i = 0; i < count; i++)
		{
			val[i] = readByte();
		}
		return val;
	}

	@Override
	public int readRgb() throws IOException
	{
		int r = readUnsignedByte();
		int g = readUnsignedByte();
		int b = readUnsignedByte();
		// The fourth byte is consumed and discarded, which keeps the stream at four bytes per
		// colour.
		readByte();
		return Color.rgb(r, g, b);
	}

	@Override
	public int readArgb() throws IOException
	{
		// Each channel is a 16-bit value of which only the high byte is kept, so 0xFF80 yields
		// 255; the stored order is red, green, blue, alpha.
		int r = readUnsignedShort() >> 8;
		int g = readUnsignedShort() >> 8;
		int b = readUnsignedShort() >> 8;
		int a = readUnsignedShort() >> 8;
		return Color.argb(a, r, g, b);
	}

	@Override
	public double readDouble() throws IOException
	{
		return Double.longBitsToDouble(readLong());
	}

	@Override
	public int readOffset() throws IOException
	{
		// The narrowing cast keeps the low 32 bits of the unsigned value.
		return (int) readUnsignedInt();
	}

	@Override
	public int[] readOffsets(int count) throws IOException
	{
		int[] ret = new int[count];
		for (int i = 0; i < count; i++)
		{
			ret[i] = readOffset();
		}
		return ret;
	}

	@Override
	public float readFloat() throws IOException
	{
		return Float.intBitsToFloat(readInt());
	}

	@Override
	public int readInt() throws IOException
	{
		int b1 = readUnsignedByte();
		int b2 = readUnsignedByte();
		int b3 = readUnsignedByte();
		int b4 = readUnsignedByte();

		if (!littleEndian)
		{
			// Big-endian case: bytes 01 02 03 04 give 0x01020304; the little-endian branch below
			// turns the same bytes into 0x04030201.
			return b4 + ((b1 << 24) + (b2 << 16) + (b3 << 8));
		}

		return (b4 << 24) + (b3 << 16) + (b2 << 8) + b1;
	}

	@Override
	public long readLong() throws IOException
	{
		long first = readInt();
		long second = readInt();
		if (!littleEndian)
		{
			// The lower half is masked because readInt returns a signed int, and its sign
			// extension would otherwise corrupt the upper 32 bits.
			return (first << 32) + (second & 0xFFFFFFFFL);
		}
		return (first & 0xFFFFFFFFL) + (second << 32);
	}

	@Override
	public int[] readIntArray(int count) throws IOException
	{
		int[] array = new int[count];
		for (int i = 0; i < count; i++)
		{
			array[i] = readSignedInt();
		}
		return array;
	}

	@Override
	public int readSignedInt() throws IOException
	{
		return readInt();
	}

	@Override
	public Matrix readMatrix() throws IOException
	{
		final Matrix m = new Matrix();
		float aux0 = readFloat();
		float aux1 = readFloat();
		float aux2 = readFloat();
		float aux3 = readFloat();
		float aux4 = readFloat();
		float aux5 = readFloat();
		float aux6 = 0;
		float aux7 = 0;
		float aux8 = 1;
		// The six stored floats map to the row-major matrix [a0 a1 a4; a2 a3 a5; 0 0 1], so aux4
		// and aux5 are the translation terms.
		float[] mat = new float[9];
		mat[0] = aux0;
		mat[1] = aux1;
		mat[2] = aux4;
		mat[3] = aux2;
		mat[4] = aux3;
		mat[5] = aux5;
		mat[6] = aux6;
		mat[7] = aux7;
		mat[8] = aux8;
		m.setValues(mat);
		return m;
	}

	/**
	 * Read a point with int X and Y values
	 * 
	 * @return the point
	 */
	@Override
	public Point readIntPoint() throws IOException
	{
		return this.readIntPoint(true);
	}

	@Override
	public Point readIntPoint(boolean _newMatrix) throws IOException
	{
		int x = this.readSignedInt();
		int y = this.readSignedInt();
		// Passing false skips bounds tracking; the no-argument overload passes true.
		if (!_newMatrix)
		{
			return new Point(x, y);
		}
		return trackPoint(x, y);
	}

	private Point trackPoint(int x, int y)
	{
		updateBounds(x, y);
		return new Point(x, y);
	}

	/**
	 * 
	 * @param count
	 *            - the number of point objects to create and initialize
	 */
	@Override
	public Point[] readIntPoints(int count) throws IOException
	{
		Point[] points = new Point[count];
		for (int i = 0; i < count; i++)
		{
			points[i] = this.readIntPoint();
		}
		return points;
	}

	/**
	 * Read a point with short (2b) X and Y values
	 * 
	 * @return the point
	 */
	@Override
	public Point readShortPoint() throws IOException
	{
		return this.readShortPoint(true);
	}

	@Override
	public Point readShortPoint(boolean _newMatrix) throws IOException
	{
		short x = this.readShort();
		short y = this.readShort();
		if (!_newMatrix)
		{
			return new Point(x, y);
		}
		return trackPoint(x, y);
	}

	/**
	 * 
	 * @param count
	 *            - the number of point objects to create and initialize
	 */
	@Override
	public Point[] readShortPoints(int count) throws IOException
	{
		Point[] points = new Point[count];
		for (int i = 0; i < count; i++)
		{
			points[i] = this.readShortPoint(); // read pair of short numbers =
												// point
		}
		return points;
	}

	@Override
	public Rect readUnsignedShortRect() throws IOException
	{
		Rect rect = new Rect(this.readUnsignedShort(), // left
				this.readUnsignedShort(), // top
				this.readUnsignedShort(), // right
				this.readUnsignedShort()); // bottom
		return rect;
	}

	@Override
	public Rect readIntRect() throws IOException
	{
		Rect rect = new Rect(this.readSignedInt(), // left
				this.readSignedInt(), // top
				this.readSignedInt(), // right
				this.readSignedInt()); // bottom
		return rect;
	}

	public Rect readByteRect() throws IOException
	{
		Rect rect = new Rect(this.readUnsignedByte(), // left
				this.readUnsignedByte(), // top
				this.readUnsignedByte(), // right
				this.readUnsignedByte()); // bottom
		return rect;
	}

	/*
	 * reads two bytes and return short value
	 */
	@Override
	public short readShort() throws IOException
	{
		int b1 = this.readUnsignedByte();
		int b2 = this.readUnsignedByte();

		if (!littleEndian)
		{
			// The cast reinterprets the 16 bits as two's complement, so big-endian bytes FF FE
			// give -2.
			return (short) (b2 + (b1 << 8));
		}
		else
		{
			return (short) (b1 + (b2 << 8));
		}
	}

	@Override
	public int readInt32Signed() throws IOException
	{
		// The most significant byte is read signed so that its sign carries through the shift;
		// big-endian bytes FF FF FF FE give -2.
		int b1, b2, b3, b4;
		if (!littleEndian)
		{
			b1 = readByte();
			b2 = readUnsignedByte();
			b3 = readUnsignedByte();
			b4 = readUnsignedByte();
		}
		else
		{
			b1 = readUnsignedByte();
			b2 = readUnsignedByte();
			b3 = readUnsignedByte();
			b4 = readByte();
		}

		if (!littleEndian)
		{
			return b4 + ((b1 << 24) + (b2 << 16) + (b3 << 8));
		}

		return (b4 << 24) + (b3 << 16) + (b2 << 8) + b1;
	}

	@Override
	public int readShortValue() throws IOException
	{
		// The result is a sign-extended 16-bit value: big-endian FF FE gives (-1 << 8) | 0xFE =
		// -2, where readUnsignedShort would give 65534.
		int b1, b2;
		if (!littleEndian)
		{
			b1 = readByte();
			b2 = readUnsignedByte();
		}
		else
		{
			b1 = readUnsignedByte();
			b2 = readByte();
		}
		if (!littleEndian)
		{
			return (b1 << 8) | b2;
		}
		return b1 | (b2 << 8);
	}

	@Override
	public Rect readSizeRect() throws IOException
	{
		Rect rect = new Rect(0, // startX
				0, // startY
				this.readSignedInt(), // width
				this.readSignedInt()); // height
		return rect;
	}

	@Override
	public int readUnsignedIntAsInt() throws IOException
	{
		return (int) readUnsignedInt();
	}

	@Override
	public int readUnsignedIntValue() throws IOException
	{
		return (int) readUnsignedInt();
	}

	@Override
	public int readUnsignedByte() throws IOException
	{
		int val = read();
		if (val < 0)
		{
			throw new EOFException();
		}

		return val;
	}

	@Override
	public int[] readUnsignedBytes(int count) throws IOException
	{
		int[] val = new int[count];
		for (int i = 0; i < count; i++)
		{
			int temp = read();
			if (temp < 0)
			{
				throw new EOFException();
			}
			val[i] = temp;
		}
		return val;
	}

	@Override
	public long readUnsignedInt() throws IOException
	{
		long b1 = readUnsignedByte();
		long b2 = readUnsignedByte();
		long b3 = readUnsignedByte();
		long b4 = readUnsignedByte();
		if (!littleEndian)
		{
			return b4 + ((b1 << 24) + (b2 << 16) + (b3 << 8));
		}
		return (b4 << 24) + (b3 << 16) + (b2 << 8) + b1;
	}

	@Override
	public int readUnsignedShort() throws IOException
	{
		int b1, b2;
		b1 = readUnsignedByte();
		b2 = readUnsignedByte();

		if (!littleEndian)
		{
			return b2 + (b1 << 8);
		}
		return (b2 << 8) + b1;
	}

	@Override
	public String readUtf16String(int count) throws IOException
	{

		// Each character takes two bytes, and all count * 2 bytes are consumed even when the text
		// ends early.
		int len = count * 2;
		byte[] raw = this.readBytes(len);
		int charlen = 0;

		// Only pairs at even offsets are tested, so a single zero byte inside a character doesn't
		// end the string; for count 4 and bytes 41 00 42 00 00 00 43 00 the result is "AB".
		for (int i = 0; i < len; i += 2)
		{
			if (raw[i] == 0 && raw[i + 1] == 0)
			{
				// stop on first null character
				break;
			}
			charlen += 2;
		}
		return new String(raw, 0, charlen, "UTF-16LE");
	}

	@Override
	public int readWord() throws IOException
	{
		// a WORD is an unsigned 16-bit value
		return readUnsignedShort();
	}

	/**
	 * Call before reading a new set of points to restart the bounding box.
	 */
	public void resetBounds()
	{
		this.maxX = -9.223372E18F;
		this.minX = 9.223372E18F;
		this.maxY = -9.223372E18F;
		this.minY = 9.223372E18F;
	}

	@Override
	public void setMatrix(Matrix mat)
	{
		// Copies the matrix values into the existing array, so later changes to mat don't affect
		// tracking.
		mat.getValues(matrixValues);
		matrixSet = true;
	}

	public void updateBounds(float x, float y)
	{
		if (matrixSet)
		{
			// Applies the affine part only, x' = a0*x + a1*y + a2 and y' = a3*x + a4*y + a5,
			// ignoring the perspective row; with identity scale and translation 10, 20 the point
			// (1, 2) is recorded as (11, 22).
			float xNew = x * matrixValues[0] + y * matrixValues[1] + matrixValues[2];
			float yNew = x * matrixValues[3] + y * matrixValues[4] + matrixValues[5];
			x = xNew;
			y = yNew;
		}
		if (x > maxX)
		{
			maxX = x;
		}
		if (y > maxY)
		{
			maxY = y;
		}
		if (x < minX)
		{
			minX = x;
		}
		if (y < minY)
		{
			minY = y;
		}
	}
}
