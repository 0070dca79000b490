package com.lanrobex.office.word.history;

import com.lanrobex.office.undo.Command;

import java.util.Vector;

// Holds the pieces cut from a text tree so they can be put back
public class TextTreeSplice extends Command {

    private static final long serialVersionUID = 3578266044571309743L;

    /**
     * A startOffset of -1 makes addPiece and addPieces ignore pieces until setStartOffset is
     * called.
     */
    public TextTreeSplice(TextTree aTree, int start, int length) {
        this.start = start;
        this.length = length;
        tree = aTree;

        pieces = new Vector();
        startOffset = -1;
    }

    public void addPiece(TextPiece newPiece) {
        if (startOffset != -1) {
            pieces.add(newPiece);
            totalLength += newPiece.length();
        }
    }

    public void addPieces(TextPiece[] newPieces) {
        if (startOffset == -1)
            return;

        for (int i = 0; i < newPieces.length; i++) {
            pieces.add(newPieces[i]);
            totalLength += newPieces[i].length();
        }
    }

    /**
     * True when the new range ends where this one starts, as when deleting backwards.
     */
    public boolean isContinuous(int offset, int length) {
        return offset + length == start;
    }

    @Override
    public void clear() {
        tree = null;
    }

    /*
     * Merges a later cut whose range ends where this one starts: its range is
     * taken over and its leading pieces are put in front of this one's.
     */
    public void merge(TextTreeSplice nextcmp) {
        // The later cut lies just before this one, so the range now starts at its start and covers
        // both lengths.
        start = nextcmp.start;
        length += nextcmp.length;

        int offset = nextcmp.startOffset;
        int i = 0;

        while (offset < startOffset) {
            TextPiece Piece = (TextPiece) nextcmp.pieces.elementAt(i);

            pieces.add(i++, Piece);
            offset += Piece.length();
        }

        if (offset == startOffset && nextcmp.startOffset < startOffset)
            startOffset = nextcmp.startOffset;
    }

    public static class PieceSnapshot {
        // the pieces held
        TextPiece pieceArray[];
        int count;

        public PieceSnapshot(TextPiece[] pieceArray, int count) {
            this.pieceArray = pieceArray;
            this.count = count;
        }

        private static final long serialVersionUID = -4937002119297277224L;
    }

    /**
     * Removes the recorded range from the tree.
     */
    @Override
    public void undo() {
        tree.deleteRange(start, length);
    }

    /**
     * @param anOffset
     */
    public void setStartOffset(int anOffset) {
        // totalLength starts at the first piece's offset, so after pieces are added it is the end
        // offset of the last one.
        startOffset = anOffset;
        totalLength = startOffset;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void redo() {
        // The middle argument counts characters in the stored pieces that were not cut. Example:
        // startOffset 100, pieces 600 long and length 450 give 700 - 100 - 450 = 150. A value of 0
        // means a plain insert.
        tree.replaceFromVector(startOffset, totalLength - startOffset
                - length, length, pieces);
    }

    int totalLength;
    int length;
    TextTree tree;
    int startOffset, start;
    Vector pieces;
}
