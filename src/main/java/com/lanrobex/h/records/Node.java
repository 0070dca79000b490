package com.lanrobex.h.records;

/**
 * A part of a metafile as it is read: a record, or the reader the records come from (which a
 * renderer keeps for the bounds of the points it has read).
 */
public interface Node {
}
