/*
 * Keeps document text as a two-level piece table: the tree holds child PieceTable nodes, each
 * holding TextPieces that refer to ranges of a backing TextStore, and offsets[n] holds the running
 * end of node n, so node n covers offsets[n - 1] up to offsets[n]. New characters are appended to
 * the store's original or edit text and only referenced by pieces, which the code here builds or
 * grows to at most 512 characters. Deletions go through cutRange, which returns a TextTreeSplice
 * holding the touched pieces; insertions return a TextTreeInsertion. Both commands call back into
 * cutRange, deleteRange and replaceFromVector to undo and redo. An edit whose range joins the
 * previous command's range is merged into that command instead of starting a new one.
 */
package com.lanrobex.office.word.history;

import android.text.GetChars;

import com.lanrobex.cache.TempFilesManager;
import com.lanrobex.office.undo.Command;
import com.lanrobex.office.word.chars.EditableText;
import com.lanrobex.office.word.chars.PieceNode;
import com.lanrobex.office.word.chars.TextContainer;
import com.lanrobex.util2.Debug;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * Tree of child nodes; 结点由 TextPiece堆积而成
 */
public class TextTree extends TextNodeBase implements TextContainer {

    private static final long serialVersionUID = 1207464191728016398L;
    /**
     * Slot count handed to the base class as the chunk size of the node arrays.
     */
    private static final int MAX_NODE_SIZE = 64;
    /**
     * Evaluates to 512, the longest run of characters a piece is built or grown to hold here.
     */
    private static final int MAX_PIECE_LENGTH = 1024 * 2 / 4;
    // backing text storage
    protected TextStore textStore;

    /**
     * Creates the backing store for the named part, then appends one empty child node so
     * appendPiece and lastPiece have a last node to work on.
     */
    public TextTree(TempFilesManager temp, String partName, boolean textWidth) throws IOException {
        textStore = new TextStore(temp, partName, textWidth);
        append(newNode());// insert element to the vector
    }

    /**
     * allocate pointer array for tree node, TextPiece array
     */
    protected PieceTable[] allocNodes(int size) {
        // The array is typed PieceTable[] so the casts of nodes throughout this class succeed;
        // newArray below delegates here.
        return new PieceTable[size];
    }

    @Override
    protected PieceNode[] newArray(int size) {
        return allocNodes(size);
    }

    protected PieceTable newNode() {
        return new PieceTable();
    }

    /**
     * Returns a splice holding the removed pieces, or null when the range is invalid or does not
     * join the previous cut. When the previous command is a splice whose start equals offset +
     * len, the new cut is merged into it so one command restores both; e.g. a splice starting at
     * 10 followed by delete(7, 3) merges, since 7 + 3 == 10.
     */
    @Override
    public Command delete(int offset, int len, Command undo) {
        TextTreeSplice cmp;

        if (undo == null || !(undo instanceof TextTreeSplice)) {
            cmp = cutRange(offset, len);
        } else {
            cmp = (TextTreeSplice) undo;

            if (!cmp.isContinuous(offset, len)) {
                System.out.println("fail to checkContinuance");
                return null;
            }
            cmp.merge(cutRange(offset, len));
        }

        return cmp;
    }

    /**
     * Removes text without building a splice; a range outside 0 to length2() is ignored.
     * TextTreeSplice.undo calls this.
     */
    protected void deleteRange(int start, int len) {
        if (start >= 0 && start + len <= length2()) {
            int endNode = findIndex(start);// 子结点
            removePieces(start, endNode, len);
        }
    }

    /**
     * Walks the nodes from startNode, taking from each the part of the range it holds: a node
     * covered entirely is only counted in skip and later dropped as a block, while a partly
     * covered node deletes its slice in place. The node ends are fixed afterwards; e.g. with ends
     * 100, 200 and 300, deleting 100 characters from 150 trims nodes 2 and 3 by 50 each, sets
     * offsets[2] to 150, and shiftOffsets then moves the ends from node 3 on back by 100.
     */
    private void removePieces(int start, int startNode, int len) {
        int skip = 0;
        int rest = len;

        for (int n = startNode, s = start; rest > 0; n++) {
            // Position of the range inside node n, which starts at offsets[n - 1].
            int os = s - offsets[n - 1];// 起始偏移量
            int ce = Math.min(offsets[n] - s, rest);// length removed from this node
            // Full length of node n; when ce equals it the whole node is removed.
            int nb = offsets[n] - offsets[n - 1];

            if (ce == nb) {
                skip++;
            } else {
                // Before part of a node's text is removed, the node is grown if it has no free
                // slot.
                if (((PieceTable[]) nodes)[n].freeSlots() < 1)
                    ((PieceTable[]) nodes)[n].grow();
                ((PieceTable[]) nodes)[n].deleteRange(os, ce);
            }

            s += ce;
            rest -= ce;
        }

        if (rest <= 0) {
            if (offsets[startNode - 1] != start)// the range starts inside startNode
            {
                // When the range runs to or past the end of startNode, that node keeps only its
                // head, so its end becomes start and the nodes to shift or drop begin after it.
                if (start + len >= offsets[startNode]) {
                    offsets[startNode] = start;
                    startNode++;
                }
            }

            // With no whole node removed, only the later ends move; otherwise the skipped nodes
            // are removed from the array and size drops by their count.
            if (skip <= 0)
                shiftOffsets(startNode, -len);
            else {
                removeRange(startNode + skip, skip, len);// 删掉这些子结点
                size -= skip;
            }
        }
    }

    /**
     * Removes the range and returns a splice holding the removed pieces, or
     * null when the range is not valid.
     */
    protected TextTreeSplice cutRange(int offset, int len) {
        TextTreeSplice splice;
        if (offset < 0 || offset + len > length2() || len <= 0)
            return null;

        int startNode = findIndex(offset);

        // A full start node is split first, and startNode moves to the second half when offset now
        // falls in it.
        if (((PieceTable[]) nodes)[startNode].isFull()) {
            splitNode(startNode);

            if (offset >= offsets[startNode])
                startNode++;
        }

        splice = new TextTreeSplice(this, offset, len);
        // The splice is anchored at the start of the piece holding offset, not at offset itself,
        // since it keeps whole pieces. This must precede addPiece, which ignores pieces while the
        // splice's start is still -1; setStartOffset also seeds the splice's running end with this
        // position.
        int nodeStart = findNodeStart(startNode, offset);
        splice.setStartOffset(nodeStart);

        PieceTable textNode = ((PieceTable[]) nodes)[startNode];
        int startIndex = textNode.findIndex(offset - offsets[startNode - 1]);

        TextPiece piece = ((TextPiece[]) textNode.nodes)[startIndex];
        splice.addPiece(piece);

        // Characters of the range not yet covered after the first piece; e.g. a 50-character piece
        // at 100 and a cut of 60 from 120 leave 20 + 60 - 50 = 30 to gather from later pieces.
        int rest = (offset - nodeStart) + len - piece.length();

        int i = startIndex;
        int currentNode = startNode;

        // Gathers following pieces, moving to slot 1 of the next child node when the current node
        // runs out, until the range is covered or the last node is passed.
        for (i++; rest > 0; i++) {
            if (i >= textNode.size) {
                i = 1;// pieces of a child node start at index 1
                currentNode++;
                if (currentNode >= size)
                    break;

                textNode = ((PieceTable[]) nodes)[currentNode];
            }

            piece = ((TextPiece[]) textNode.nodes)[i];
            splice.addPiece(piece);
            rest -= piece.length();
        }

        // Pieces are gathered before this call, while they can still be reached in the tree.
        removePieces(offset, startNode, len);
        return splice;
    }

    /**
     * Inserts the pieces at the offset; the child node is rebuilt when it
     * lacks room for them.
     */
    protected void insertPieces(int offset, int len, TextPiece[] nb) {
        // The node holding offset - 1 is used, so an insertion at a node boundary goes to the end
        // of the earlier node; offset 0 goes to node 1, the first content node.
        int index = offset != 0 ? findIndex(offset - 1) : 1;
        PieceTable textNode = ((PieceTable[]) nodes)[index];
        offset -= offsets[index - 1];
        // When the node's free capacity does not exceed the number of new pieces, its head, the
        // new pieces and its tail are spread over newly built nodes that replace it; otherwise the
        // pieces go straight into the node and the later node ends move by len.
        if (textNode.remainingCapacity() <= nb.length) {
            Vector v = buildNodes(textNode.head(offset), nb, textNode.tail(offset));
            replaceNodes(index, 1, v, len);
        } else {
            textNode.insertPieces(offset, len, nb);
            shiftOffsets(index, len);
        }
    }

    /**
     * Replaces the text in [offset, offset + len) with the given pieces.
     */
    protected void replacePieces(int offset, int len, int oldLen, TextPiece[] nb) {
        // The end node is the one holding offset + len - 1, so the tail kept from it starts right
        // after the replaced text. Every node from startNode to that node is swapped for nodes
        // rebuilt from the start node's head, the new pieces and the end node's tail, and oldLen
        // goes to replaceNodes as its history argument.
        int startNode = findIndex(offset);
        PieceTable textNode = ((PieceTable[]) nodes)[startNode];
        int startOffset = offset - offsets[startNode - 1];

        int pos = offset + len;
        int index = findIndex(pos - 1);
        PieceTable endTextNode = ((PieceTable[]) nodes)[index];
        int endOffset = pos - offsets[index - 1];

        Vector bodyV = buildNodes(textNode.head(startOffset), nb, endTextNode.tail(endOffset));

        replaceNodes(startNode, index - startNode + 1, bodyV, oldLen);
    }

    // Vector Version
    protected void replaceFromVector(int offset, int len, int oldLen, Vector<TextPiece> aVector) {
        // Called by TextTreeSplice.redo: a non-positive len means the pieces hold just the cut
        // text, so they are inserted at offset; otherwise the len characters left at offset from
        // the cut pieces are replaced by them. An empty vector changes nothing.
        if (aVector.size() > 0) {
            TextPiece[] nb1 = new TextPiece[aVector.size()];
            aVector.toArray(nb1);

            if (len <= 0)
                insertPieces(offset, oldLen, nb1);
            else
                replacePieces(offset, len, oldLen, nb1);
        }
    }

    /**
     * Writes a UTF-16 text dump through writeChars: the line labelled Length holds the node count,
     * then every node end, then each node's own dump, with null written for an empty slot.
     */
    public void dump(DataOutputStream sw, String indent) throws Exception {
        sw.writeChars(indent + "TextTree:\r\n");
        sw.writeChars(indent + "Length : " + size + "\r\n");
        sw.writeChars(indent + "Ends :");

        for (int i = 0; i < size; i++)
            sw.writeChars(" " + offsets[i]);

        sw.writeChars("\r\n");
        sw.writeChars(indent + "\r\n");
        sw.writeChars(indent + "Nodes :\r\n");

        for (int i = 0; i < size; i++) {
            PieceTable textNode = ((PieceTable[]) nodes)[i];

            sw.writeChars(indent + "Node" + i + " : \r\n");

            if (textNode != null)
                textNode.dump(sw, indent + "\t");
            else
                sw.writeChars(indent + "\tnull" + "\r\n");
        }
    }

    /**
     * Adds the piece at the very end, opening a new last node when isFull2 reports the current one
     * full, and grows the last end by the piece's length; an empty piece leaves the ends
     * unchanged.
     */
    protected void appendPiece(TextPiece piece) {
        PieceTable textNode = ((PieceTable[]) nodes)[size - 1];

        if (textNode.isFull2()) {
            textNode = newNode();
            append(textNode);
        }

        textNode.append(piece);
        offsets[size - 1] += piece.length();
    }

    /**
     * 拆分已满的子结点
     *
     * @param index
     */
    private void splitNode(int index) {
        // Only a full node is split; for any other node the call does nothing.
        PieceTable textNode = ((PieceTable[]) nodes)[index];

        if (!textNode.isFull()) {
            return;
        }

        // Room is ensured first because the shifting loop writes one slot past the current last
        // node.
        ensureRoom();

        /* !Split and shift nodes! */

        PieceTable[] trees = textNode.split();

        // Nodes and ends from index upward move up one slot, last first so nothing is overwritten;
        // the second half keeps the old node's end, copied into offsets[index + 1].
        for (int j = size - 1; j >= index; j--) {
            offsets[j + 1] = offsets[j];
            ((PieceTable[]) nodes)[j + 1] = ((PieceTable[]) nodes)[j];
        }

        ((PieceTable[]) nodes)[index] = trees[0];
        ((PieceTable[]) nodes)[index + 1] = trees[1];

        // Only the first half's end is new: the node's start plus that half's length.
        offsets[index] = offsets[index - 1] + trees[0].length();
        size++;
    }

    /**
     * Appends <i>s</i> to the last piece of the last node and adds new pieces
     * for the rest.
     *
     * @param s
     */
    @Override
    public void appendText(CharSequence s) {
        if (s.length() == 0)
            return;

        // The store length before appending is where the new characters begin; the grown last
        // piece and any new pieces refer to them from there.
        EditableText css = textStore.getOriginalText();

        int offset = css.length();

        css.append(s);

        int totalLen = s.length();
        int localLen;

        // !---any last pieces?---!
        TextPiece piece = lastPiece();

        // !---A new added TextPiece---!
        if (piece == null) {
            // With no piece yet, an empty piece at the old store end is added so the growing step
            // below has one to extend.
            piece = new TextPiece(css, offset, 0);
            appendPiece(piece);
        }

        // !---Insert text to this piece! Also shift the offsets of children!
        localLen = Math.min(MAX_PIECE_LENGTH - piece.length(), totalLen);
        // localLen is the room left in the last piece, capped by the text length; e.g. a
        // 500-character last piece and 30 appended characters take 12 here, and the loop below
        // adds one 18-character piece. The last piece end inside the node and the tree's last end
        // grow by the same amount.
        piece.expand(localLen);
        ((PieceTable[]) nodes)[size - 1].extendLast(localLen);
        offsets[size - 1] += localLen;
        offset += localLen;

        // !---Append pieces as needed!---!
        while (localLen < totalLen) {
            int len = Math.min(MAX_PIECE_LENGTH, totalLen - localLen);
            TextPiece newPiece = new TextPiece(css, offset, len);
            offset += len;
            localLen += len;
            appendPiece(newPiece);
        }
    }

    /**
     * Inserts <i>s</i> at the offset. When the previous command is an
     * insertion ending at the offset, the text is added to it: the piece
     * before the offset grows if it stays within MAX_PIECE_LENGTH, else a new
     * piece is inserted. Otherwise the text is split into new pieces.
     *
     * @param offset
     * @param s
     * @param aHistory
     */
    @Override
    public Command insert(int offset,
                          CharSequence s,
                          Command aHistory) {
        EditableText css;
        TextPiece piece, tailPiece;
        TextPiece[] pieces;
        Command sh = null;

        if (s.length() == 0)
            return null;

        // !---check for <I>TextTreeInsertion</I> command---!
        if (aHistory != null && aHistory instanceof TextTreeInsertion) {
            // !---Also shift the offsets---!
            TextTreeInsertion cmd = (TextTreeInsertion) aHistory;

            // A continued insertion must start exactly where the previous one ends; otherwise null
            // is returned before anything is appended.
            if (!cmd.endsAt(offset)) {
                System.out.println("fail to checkForContinuance");
                return null;
            }

            css = textStore.getEditText();

            // Store position of the new characters, used when a separate piece is needed.
            int insPo = css.length();

            css.append(s);

            // Piece holding the character just before offset, which extendPiece grows.
            tailPiece = pieceAt(offset - 1);

            // Three cases: that piece absorbs the text and stays within 512 characters, the text
            // fits one new piece placed at offset, or the text is too long and null is returned
            // with the characters already appended to the store.
            if (tailPiece.length() + s.length() <= MAX_PIECE_LENGTH)
                extendPiece(offset, s.length(), cmd);
            else if (s.length() <= MAX_PIECE_LENGTH)
            {
                piece = new TextPiece(css, insPo, s.length());

                insertPiece(offset, piece, cmd);
            } else {
                System.out.println("Insert size beyond " + MAX_PIECE_LENGTH);
                return null;
            }

            // The same command is returned, now extended by the inserted length.
            sh = cmd;
        } else {
            // !---Construct all new pieces here---!
            pieces = splitToPieces(s);

            // !---Insert all pieces!---!
            sh = insertAndRecord(offset, s.length(), pieces);
        }

        return sh;
    }


    /**
     * Inserts the pieces and returns a new insertion command covering offset to offset + length,
     * which later inserts at its end can extend.
     */
    protected Command insertAndRecord(int offset, int length, TextPiece[] pieces) {
        Command cmd;
        insertPieces(offset, length, pieces);
        cmd = new TextTreeInsertion(this, offset, length);
        return cmd;
    }

    /**
     * Builds nodes from the pieces of <i>body</i>, the new pieces and the
     * pieces of <i>aVector</i>; either node may be null.
     *
     * @return Holding the nodes array, or null when there is no piece.
     */
    private Vector<PieceTable> buildNodes(PieceTable body,
                                          TextPiece[] pieces,
                                          PieceTable aVector) {
        // maxi counts every piece to place; each given node adds size - 1 since its slot 0 holds
        // no piece, while the new pieces are read from index 0.
        int maxi = pieces.length;
        int ml;

        Vector<PieceTable> nodes = new Vector<PieceTable>();
        PieceTable currentNode = new PieceTable();

        nodes.add(currentNode);

        if (body != null)
            maxi += body.size - 1;

        if (aVector != null)
            maxi += aVector.size - 1;

        if (maxi > 0) {
            // spread all pieces evenly over the fewest nodes
            ml = currentNode.getMaxSize();

            // nb is the fewest nodes able to hold maxi pieces at ml - 1 usable slots each, and len
            // spreads the pieces evenly over them; e.g. ml 10 and maxi 20 give nb = 28 / 9 = 3 and
            // len = 22 / 3 = 7 pieces per node.
            int nb = (maxi + ml - 2) / (ml - 1);
            int len = (maxi + nb - 1) / nb;

            if (body != null)
                fillNodes(nodes, ((TextPiece[]) body.nodes), 1, body.size, len);

            fillNodes(nodes, pieces, 0, pieces.length, len);

            if (aVector != null)
                fillNodes(nodes, ((TextPiece[]) aVector.nodes), 1, aVector.size, len);

            return nodes;
        }

        return null;
    }

    /**
     * Appends checks[begin..end) to the last node in bigNodes, at most len per appendRange call,
     * opening a new node while pieces remain; begin advances by the count appendRange reports, so
     * pieces a node does not take go to the next node.
     */
    @SuppressWarnings("unchecked")
    private void fillNodes(Vector bigNodes, TextPiece[] checks, int begin, int end, int len) {
        PieceTable currentNode = (PieceTable) bigNodes.lastElement();

        while (true) {
            int nb = end - begin;
            nb = Math.min(nb, len);

            int nbInserted = currentNode.appendRange(checks, begin, nb);
            begin += nbInserted;

            if (begin >= end)
                break;

            currentNode = new PieceTable();
            bigNodes.add(currentNode);
        }
    }

    /**
     * split the original string into multiple pieces.
     *
     * @param aSS
     * @return A piece array.
     */
    private TextPiece[] splitToPieces(CharSequence aSS) {
        EditableText textStore;
        int length = aSS.length();
        // Number of pieces, rounded up; e.g. 1100 characters give 3 pieces of 512, 512 and 76, all
        // referring to the edit text after its old end.
        int nbTP = (length + MAX_PIECE_LENGTH - 1) / MAX_PIECE_LENGTH;
        TextPiece[] checks = new TextPiece[nbTP];

        textStore = this.textStore.getEditText();

        int offset = textStore.length();

        textStore.append(aSS);

        // Piece Splitting
        for (int i = 0, off = 0; off < length; i++, off += MAX_PIECE_LENGTH) {
            int instored = Math.min(MAX_PIECE_LENGTH, length - off);
            checks[i] = new TextPiece(textStore, offset + off, instored);
        }

        return checks;
    }

    /**
     * Replaces <i>length</i> child nodes starting at <i>offset</i> with the
     * given nodes.
     */
    private void replaceNodes(int offset, int length, Vector bigNodes, int history) {
        int nb;

        // Nothing changes unless history > 0, 0 < offset < size, length > 0 and offset + length <=
        // size.
        if (history > 0 && offset > 0 && offset < size) {
            if ((length > 0)) {
                if (offset + length <= size) {
                    // nb is the change in node count: fewer new nodes removes the surplus slots
                    // after the replaced run, more grows the array and opens a gap there; history
                    // is handed to both.
                    nb = bigNodes.size() - length;

                    if (nb < 0) {
                        removeRange(offset + length, -nb, -history);
                    } else {
                        while (freeSlots() < nb)
                            grow();

                        makeGap(offset + length, nb, history);
                    }

                    // The new nodes are written over the run, each end chained from the end of the
                    // node before plus the node's own length.
                    for (int i = 0; i < bigNodes.size(); i++, offset++) {
                        PieceTable node = (PieceTable) bigNodes.elementAt(i);

                        offsets[offset] = offsets[offset - 1] + node.length();
                        ((PieceTable[]) nodes)[offset] = node;
                    }

                    size += nb;
                }
            }
        }

        return;
    }

    /**
     * Reloads the backing store for the given part; a tree without a store is left unchanged.
     */
    public void reload(TempFilesManager temp, String partName, boolean textWidth) throws IOException {
        TextStore textStore = this.textStore;
        if (textStore != null) {
            textStore.load(temp, partName, textWidth);
        }
    }

    @Override
    protected int chunkSize() {
        return MAX_NODE_SIZE;
    }

    /**
     * Compacts the tree's own arrays, then each child node from slot 1 on.
     */
    @Override
    public void compact() {
        super.compact();
        for (int i = 1; i < size; i++) {
            ((PieceTable[]) nodes)[i].compact();
        }
    }

    /**
     * The last node's end is the total text length.
     */
    @Override
    public int length2() {
        return offsets[size - 1];
    }

    /*!
    Piece: childList-->> HeadIndex = 1, 0th child avoid to be used
     */

    private TextPiece lastPiece() {
        // Returns the last slot of the last node, or null when the tree or that node's array has
        // size 0.
        if (size != 0) {
            PieceTable textNode = (PieceTable) nodes[size - 1];
            if (textNode.size != 0) {
                int last = textNode.size - 1;
                return ((TextPiece[]) textNode.nodes)[last];
            }
        }
        return null;
    }

    /**
     * Returns the start offset of the piece holding <i>offset</i> in the given
     * child node, or -1 when the offset is not in it.
     */
    private int findNodeStart(int nodeIndex, int offset) {
        // E.g. for a node starting at 100 whose pieces end at relative 30 and 80, offset 140 is
        // relative 40, falls in the second piece, and 100 + 30 = 130 is returned.
        int prev = nodeIndex - 1;
        if (offset >= offsets[prev] && offset < offsets[nodeIndex] && nodeIndex > 0 && nodeIndex < size) {
            PieceTable textNode = ((PieceTable[]) nodes)[nodeIndex];
            int nodeStart = offsets[prev];
            int index = textNode.findIndex(offset - nodeStart);
            return nodeStart + textNode.offsets[index - 1];
        }
        return -1;
    }

    /**
     * Maps an absolute offset to its node, then to the piece inside that node by the node-relative
     * offset.
     */
    protected TextPiece pieceAt(int offset) {
        int index = findIndex(offset);
        PieceTable textNode = ((PieceTable[]) nodes)[index];
        return (TextPiece) textNode.nodeAt(offset - offsets[index - 1]);
    }

    /**
     * Needs offset > 0 and a non-empty piece; otherwise nothing changes and cmd is not extended.
     * The node holding offset - 1 is used so an offset at a node's end stays in that node, and
     * with debugging on the offset must fall on a piece boundary.
     */
    protected void insertPiece(int offset, TextPiece piece, TextTreeInsertion cmd) {
        int length = piece.length();

        if (offset == 0 || length == 0) {
            System.out.println("It is impossible to be a continually insert");
            return;
        }

        int nodeIndex = findIndex(offset - 1);
        PieceTable textNode = ((PieceTable[]) nodes)[nodeIndex];
        int startOffset = offset - offsets[nodeIndex - 1];

        if (Debug.enabled) {
            int pieceStart = textNode.findIndex(startOffset);

            if (textNode.offsets[pieceStart - 1] != startOffset) {
                System.out.println("Not continual insert!");
                return;
            }
        }

        // A full node is split first; the second half is taken only when startOffset lies past the
        // first half's length, so an offset at the split point stays at the end of the first half.
        if (textNode.isFull()) {
            splitNode(nodeIndex);
            if (startOffset > ((PieceTable[]) nodes)[nodeIndex].length())
                nodeIndex++;

            textNode = ((PieceTable[]) nodes)[nodeIndex];
            startOffset = offset - offsets[nodeIndex - 1];
        }

        // The piece goes into the slot found for startOffset, and the later node ends and the
        // command both grow by its length.
        int slot = textNode.findIndex(startOffset);
        textNode.insertPiece(piece, slot);
        shiftOffsets(nodeIndex, length);
        cmd.extend(length);
    }

    /**
     * Grows the piece that ends at <i>offset</i> by <i>length</i> characters.
     *
     * @param offset end of the piece, greater than 0
     * @param length number of added characters
     * @param aCmd   command recording the insertion
     */
    protected void extendPiece(int offset, int length, TextTreeInsertion aCmd) {
        if (offset == 0 || length == 0)
            return;

        int startNodeIndex = findIndex(offset - 1);
        PieceTable firstTextNode = ((PieceTable[]) nodes)[startNodeIndex];

        // relative offset in the child
        int startOffset = offset - offsets[startNodeIndex - 1];

        // startOffset is moved back one so findIndex picks the piece holding the last character
        // before offset, the piece being grown.
        if (startOffset == 0)
            return;
        else
            startOffset--;

        // After the piece grows, the piece ends in its node and the node ends in the tree from
        // there on move by length, and the command is extended so it still ends where the text now
        // ends.
        int startTextPiece = firstTextNode.findIndex(startOffset);
        ((TextPiece[]) firstTextNode.nodes)[startTextPiece].expand(length);
        // !---Also shift the offsets---!
        firstTextNode.shiftOffsets(startTextPiece, length);
        shiftOffsets(startNodeIndex, length);

        aCmd.extend(length);
    }

    /**
     * Returns a lazy view that reads through the pieces instead of copying the text.
     */
    @Override
    public CharSequence subSequence2(int start, int length) {
        return new TextTreeView(start, length);
    }

    /**
     * Lists each node from 1 with its end, and each of its pieces from 1 with its end and text.
     */
    @Override
    public String toString() {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("-----TextTree------\n");
        for (int node_idx = 1; node_idx < size; node_idx++) {
            PieceTable TermialNode = (PieceTable) nodes[node_idx];
            stringbuilder.append("TextNode " + node_idx + " " + offsets[node_idx] + "\n");
            for (int piece_idx = 1; piece_idx < TermialNode.size; piece_idx++) {
                TextPiece Piece = (TextPiece) TermialNode.nodes[piece_idx];
                stringbuilder.append("TextPiece " + piece_idx + " " + TermialNode.offsets[piece_idx] + " "
                        + Piece.getString(0, Piece.length) + "\n");
            }
        }
        return stringbuilder.toString();
    }

    /**
     * Flushes the text store before the default field serialization writes this tree.
     */
    private void writeState(ObjectOutputStream out) throws IOException {
        textStore.flush();
        out.defaultWriteObject();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        writeState(out);
    }

    /**
     * The tree's own node array has no size limit.
     */
    @Override
    protected int getMaxSize() {
        return Integer.MAX_VALUE;
    }

    /**
     * Read-only cursor over a range of the tree: position counts characters from start, and
     * nodeIndex, pieceIndex and pieceOffset locate the next character, so sequential charAt and
     * getChars calls walk forward without searching again.
     */
    private class TextTreeView implements GetChars {
        int nodeIndex;
        TextPiece currentPiece;
        int pieceOffset;
        int pieceIndex;
        int position;
        int start;
        int viewLength;

        /**
         * An invalid range, including one starting at or past the text end, leaves the view with
         * length 0.
         */
        public TextTreeView(int off, int len) {
            if (off >= length2() || off + len > length2() || off < 0
                    || len < 0)
                return;

            start = off;
            viewLength = Math.min(len, length2() - off);

            seek(0);
        }

        /**
         * Rebuilds the cursor for a view position; e.g. start 125 and position 10 give offset 135,
         * and if its node starts at 100 and its piece at relative 30, pieceOffset = 10 + (125 -
         * 100 - 30) = 5, which is 135 - 130.
         */
        private void seek(int position) {
            this.position = position;

            nodeIndex = findIndex(start + this.position);

            PieceTable subTextNode = ((PieceTable[]) nodes)[nodeIndex];
            pieceIndex = subTextNode
                    .findIndex(start + this.position - offsets[nodeIndex - 1]);
            currentPiece = ((TextPiece[]) subTextNode.nodes)[pieceIndex];
            pieceOffset = this.position
                    + (start - offsets[nodeIndex - 1] - subTextNode.offsets[pieceIndex - 1]);
        }

        /**
         * Moves to the next piece, or to slot 1 of the next node when the current node runs out;
         * once the whole view is read the cursor stays put.
         */
        private void advancePiece() {
            if (position >= viewLength)
                return;

            pieceIndex++;
            pieceOffset = 0;

            if (pieceIndex != ((PieceTable[]) nodes)[nodeIndex].size) {
                currentPiece = ((TextPiece[]) (((PieceTable[]) nodes)[nodeIndex]).nodes)[pieceIndex];
            } else
                advanceNode();
        }

        /**
         * At the last node nothing changes.
         */
        private void advanceNode() {
            if (nodeIndex + 1 < size) {
                nodeIndex++;

                pieceIndex = 1;
                pieceOffset = 0;

                currentPiece = ((TextPiece[]) (((PieceTable[]) nodes)[nodeIndex])
                        .nodes)[pieceIndex];
            }
        }

        /**
         * Indexes at or past the view length give the character 0; a seek happens only when index
         * is not the next position in sequence.
         */
        @Override
        public char charAt(int index) {
            if (index >= viewLength)
                return 0;

            if (position != index)
                seek(index);

            TextPiece tmpPiece = currentPiece;

            char nb = tmpPiece.charAt(pieceOffset++);

            position++;

            // Moving on as soon as a piece is used up keeps the cursor on a readable piece for the
            // next call.
            if (pieceOffset == tmpPiece.length()) {
                advancePiece();
            }

            return nb;
        }

        /**
         * Copies view characters [sourceBegin, sourceEnd) into target from targetBegin one piece
         * run at a time; a target too short or a bad range copies nothing.
         */
        @Override
        public void getChars(int sourceBegin, int sourceEnd, char target[],
                             int targetBegin) {
            if ((target.length - targetBegin) < (sourceEnd - sourceBegin))
                return;

            if (sourceBegin < 0 || sourceBegin > sourceEnd
                    || sourceEnd > viewLength)
                return;

            if (position != sourceBegin)
                seek(sourceBegin);

            while (sourceBegin < sourceEnd) {
                int nb;

                nb = Math.min(sourceEnd - sourceBegin,
                        currentPiece.length - pieceOffset);

                currentPiece.getChars(pieceOffset, pieceOffset + nb, target,
                        targetBegin);

                pieceOffset += nb;
                position += nb;
                sourceBegin += nb;
                targetBegin += nb;

                if (pieceOffset == currentPiece.length())
                    advancePiece();
            }
        }

        @Override
        public int length() {
            return viewLength;
        }

        /**
         * Returns a new view over the same tree, or null for an invalid range; an empty range at
         * the view's end also gives null.
         */
        @Override
        public CharSequence subSequence(int start, int end) {
            if (start > end || start >= viewLength || end > viewLength)
                return null;

            TextTreeView result = new TextTreeView(this.start + start, end
                    - start);
            return result;
        }

        /**
         * Rewinds to position 0 and appends each piece's slice until the view length is reached.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(viewLength);
            int nbRest = 0;

            if (position != 0)
                seek(0);

            while (position < viewLength) {
                TextPiece tmpPiece = currentPiece;

                nbRest = Math.min(tmpPiece.length() - pieceOffset, viewLength
                        - position);
                builder.append(tmpPiece.getString(pieceOffset, pieceOffset
                        + nbRest));

                pieceOffset += nbRest;
                position += nbRest;

                if (pieceOffset == tmpPiece.length())
                    advancePiece();
            }

            return builder.toString();
        }

    }
}
