/*
 * Splits an incoming byte stream into whole packets and hands each one, header included, to a
 * PacketListener. Subclasses define the header length, how a header is recognized and how the
 * total packet length is read from it. pump reads from the stream into the internal buffer and
 * calls parse after each read; feed parses a caller's array directly. The buffer, its fill and
 * free-space counters, the parse offset and the pending packet length are shared state between
 * these methods. An invalid header or length discards all buffered bytes through reset.
 */
package com.valrirex.protocol.common.framing;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolConstants;
import com.valrirex.protocol.logging.Log2;

import java.io.InputStream;

public abstract class PacketReader
{

    /**
     * These statics are mutable and shared, so they affect readers created, or lengths checked,
     * after a change.
     */
    public static int defaultBufferSize = 81920;
    public static int maxPacketLength = 262144;
    private InputStream input;
    private byte buffer[];
    /**
     * Zero means no header has been parsed yet. Otherwise it holds the total length of the pending
     * packet, counted from the start of its header.
     */
    private int packetLength;
    private int bufferFill;
    /**
     * The number of bytes the next read may place at bufferFill.
     */
    private int freeSpace;
    /**
     * The index in the buffer where unconsumed data begins.
     */
    private int parseOffset;
    private PacketListener listener;

    public PacketReader(InputStream input)
    {
        buffer = new byte[defaultBufferSize];
        packetLength = 0;
        bufferFill = 0;
        freeSpace = buffer.length;
        this.input = input;
        reset();
    }

    public final void close()
    {
        try
        {
            input.close();
        } catch (Exception ignored) { }
        listener = null;
        buffer = null;
    }

    public final void reset()
    {
        packetLength = 0;
        bufferFill = 0;
        parseOffset = 0;
        freeSpace = buffer.length - 0;
    }

    public final void feed(byte src[])
    {
        parse(src, 0, src.length);
    }

    /**
     * Runs until read throws or returns -1; -1 is turned into an IllegalStateException. reset
     * first drops any earlier partial data.
     */
    public final void pump()
        throws Exception
    {
        reset();
        InputStream is = input;
        do
        {
            int len = is.read(buffer, bufferFill, freeSpace);
            if (len == -1)
                throw new IllegalStateException("Socket already closed");
            bufferFill += len;
            freeSpace = buffer.length - bufferFill;
            parse(buffer, parseOffset, bufferFill - parseOffset);
        } while (true);
    }

    private void readFrom(InputStream is)
        throws Exception
    {
        int len;
        while ((len = is.read(buffer, bufferFill, freeSpace)) != -1) 
        {
            bufferFill += len;
            freeSpace = buffer.length - bufferFill;
            parse(buffer, parseOffset, bufferFill - parseOffset);
        }
    }

    /**
     * Loops while complete packets remain, delivering each one. It stops to wait for more bytes
     * when a packet is incomplete or the header is not fully in yet; in the latter case, bytes
     * near the array's end are moved to the front.
     */
    private void parse(byte src[], int start, int length)
    {
        while (true)
        {
            parseOffset = start;
            if (packetLength == 0 && length >= headerLength())
            {
                // There is no resynchronization: a bad header throws away everything buffered.
                if (!isValidHeader(src, start))
                {
                    if (Log2.isLoggable(Log2.LEVEL_ERROR))
                        Log2.log("Header is illegal, ignore!\n", Log2.LEVEL_ERROR);
                    reset();
                    return;
                }
                packetLength = parseLength(src, start);
                if (Log2.isLoggable(Log2.LEVEL_DEBUG))
                    Log2.log((new StringBuilder("Packet's length is : ")).append(packetLength).append("\n").toString(), Log2.LEVEL_DEBUG);
                if (packetLength <= 0)
                {
                    if (Log2.isLoggable(Log2.LEVEL_ERROR))
                        Log2.log((new StringBuilder("Packet's length is illegal: ")).append(packetLength).append(", ignore!\n").toString(), Log2.LEVEL_WARN);
                    reset();
                    return;
                }
                if (packetLength > maxPacketLength)
                {
                    if (Log2.isLoggable(Log2.LEVEL_ERROR))
                        Log2.log((new StringBuilder("Packet's length beyond the limit: ")).append(buffer.length).append(", ignore!\n").toString(), Log2.LEVEL_WARN);
                    reset();
                    return;
                }
                // The packet is bigger than the whole array, so the unparsed bytes move into a new
                // array of exactly packetLength bytes.
                if (src.length < packetLength)
                {
                    Log2.log((new StringBuilder("Packet's length beyond the buffer's length: ")).append(buffer.length).append(", allocate new buffer for it.\n").toString(), Log2.LEVEL_WARN);
                    relocate(src, start, length, packetLength);
                    return;
                }
                // The packet would fit the array but not from its current start. For example, with
                // 81920 bytes, start 81900 and a length of 100, the 20 bytes move to the front of
                // a fresh array of the same size.
                if (packetLength > src.length - start)
                {
                    relocate(src, start, length, src.length);
                    return;
                }
            }
            int len = packetLength;
            if (len <= 0)
                break;
            if (length < len)
            {
                // wait for the rest of the packet
                freeSpace = len - (bufferFill - parseOffset);
                return;
            }
            packetLength = 0;
            if (Log2.isLoggable(Log2.LEVEL_DEBUG))
                Log2.log("Got packet, start parse...\n", Log2.LEVEL_DEBUG);
            // The copy runs from the header start, so the listener sees the header as well as the
            // payload.
            byte p[] = ByteUtils.subBytes(src, start, len);
            if (listener != null)
                listener.onResolvedPacket(p);
            // Extra bytes belong to the next packet, so parsing repeats from just after this one.
            if (length > len)
            {
                start += len;
                length -= len;
                continue;
            }
            reset();
            return;
        }
        // not enough room left for a header: move the remaining bytes to the front
        if (src.length - start < ProtocolConstants.SHORT_HEADER_A.length)
            relocate(src, start, length, src.length);
    }

    /**
     * Copies the unparsed bytes to the front of a new array of newSize bytes and makes it the
     * buffer; bufferFill becomes the count of moved bytes and parseOffset becomes 0.
     */
    private void relocate(byte src[], int start, int length, int newSize)
    {
        byte temp[] = new byte[newSize];
        System.arraycopy(src, start, temp, 0, length);
        buffer = temp;
        bufferFill = length;
        parseOffset = 0;
        if (packetLength > 0)
            freeSpace = packetLength - (newSize - start);
        else
            freeSpace = newSize - length;
    }

    public final void setListener(PacketListener l)
    {
        listener = l;
    }

    public abstract boolean isValidHeader(byte data[], int start);

    /**
     * Must return the full packet length, header included, since parse slices exactly that many
     * bytes from the header start.
     */
    public abstract int parseLength(byte data[], int start);

    public abstract int headerLength();
}
