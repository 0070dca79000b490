package com.lanrobex.compound;

import java.io.IOException;

/**
 * An output that can go back to overwrite what it wrote, then return to appending.
 */
public interface SeekableOutput {
	/** Drops the cursor set by seek, so the next write appends. */
	void resetSeek();

	/** The next write overwrites from position on. */
	void seek(int position) throws IOException;
}
