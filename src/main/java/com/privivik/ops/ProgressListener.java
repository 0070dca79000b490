package com.privivik.ops;

/**
 * Told by DibDecoder how far a bitmap has been read: once after its header, then after each row
 * (rows are read from the bottom up, so the row argument counts down).
 */
public interface ProgressListener {

	void onHeaderRead();

	void onRow(int row);
}
