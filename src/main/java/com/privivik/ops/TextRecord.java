/*
 * Parses a record of several text runs and draws each run clipped to its own rectangle. The
 * constructor reads a fixed header and then every run's fixed-size entry. For each entry it then
 * reads the string and the per-character spacing values at the byte offsets the entry gives, with
 * pos tracking the position those offsets measure. A negative count or length ends parsing with an
 * IOException.
 */
package com.privivik.ops;

import android.graphics.Rect;

import com.talvetix.core.draw.GraphicsContext;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TextRecord extends DrawOp {

    Rect bounds;
    int graphicsMode;
    int exScale;
    int eyScale;
    int entryCount;

    TextEntry[] entries;

    public TextRecord(LittleEndianInputStream stream) throws IOException {
        this(stream, 1);
    }

    /**
     * @param charSize bytes a character takes: 1, or 2 for the UTF-16 text of POLYTEXTOUTW
     */
    protected TextRecord(LittleEndianInputStream stream, int charSize) throws IOException {

        bounds = new Rect(stream.readInt(), stream.readInt(), stream.readInt(), stream.readInt());

        graphicsMode = stream.readInt();
        exScale = stream.readInt();
        eyScale = stream.readInt();

        entryCount = stream.readInt();
        if (entryCount < 0) {
            throw new IOException("Invalid text entry count: " + entryCount);
        }
        // Offsets count from a point at which the fields read so far end at byte 40; each entry
        // header below is ten ints, 40 bytes.
        int pos = 40;
        List<TextEntry> entryList = new ArrayList<TextEntry>();

        for (int i = 0; i < entryCount; i++) {
            TextEntry entry = new TextEntry();
            entry.posX = stream.readInt();
            entry.posY = stream.readInt();
            entry.length = stream.readInt();
            entry.offset = stream.readInt();
            entry.options = stream.readInt();
            entry.rect = new Rect(stream.readInt(), stream.readInt(), stream.readInt(), stream.readInt());
            entry.dataOffset = stream.readInt();
            pos += 40;

            if (entry.length < 0) {
                throw new IOException("Invalid text length: " + entry.length);
            }
            entryList.add(entry);
        }
        // all the text headers come first, then the strings and spacings they point at
        for (TextEntry entry : entryList) {
            if (entry.offset > pos) {
                stream.skip(entry.offset - pos);
            }
            // the position moves to the string offset even when nothing was skipped
            pos += entry.offset - pos;
            // Example with charSize 2: after one header pos is 80. Offset 80 and length 5 read 10
            // bytes, to pos 90. dataOffset 92 skips 2, and five spacing ints bring pos to 112.
            byte[] raw = readBytes(stream, entry.length * charSize);
            // Single-byte text is decoded with the platform default charset.
            entry.text = charSize == 2 ? new String(raw, StandardCharsets.UTF_16LE) : new String(raw);
            pos += entry.length * charSize;
            if (entry.dataOffset > pos) {
                stream.skip(entry.dataOffset - pos);
                pos = entry.dataOffset;
            }
            entry.dx = new int[entry.length];
            for (int t = 0; t < entry.length; t++) {
                entry.dx[t] = stream.readInt();
            }
            pos += entry.length * 4;
        }
        entries = entryList.toArray(new TextEntry[0]);
    }

    /**
     * Reads exactly length bytes, in chunks of at most 4096, looping because one read may return
     * fewer bytes than asked. Length 0 returns an empty array, and an early end of stream throws
     * EOFException.
     */
    private static byte[] readBytes(LittleEndianInputStream stream, int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int remaining = length;
        while (remaining > 0) {
            byte[] chunk = new byte[Math.min(remaining, 4096)];
            int n = stream.read(chunk);
            if (n < 0) {
                throw new EOFException();
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    @Override
    public void apply(GraphicsContext ctx, RenderState state) {

        if (entryCount > 0) {
            for (int i = 0; i != entryCount; i++) {

                // Each run is drawn in order as a clipped text element built from its position,
                // text, options and rectangle.
                new ClippedTextElement(entries[i].posX,
                        entries[i].posY,
                        entries[i].text,
                        entries[i].options,
                        entries[i].rect.left,
                        entries[i].rect.top,
                        entries[i].rect.right,
                        entries[i].rect.bottom).apply(ctx, state);
            }
        }
    }

    /**
     * One run: reference position, character count, string and spacing offsets, options, clip
     * rectangle, the decoded text, and one spacing value per character.
     */
    public class TextEntry {
        int posX, posY, length, offset, options, dataOffset;
        Rect rect;
        String text;
        int dx[];
    }
}
