/*
 * Frames packets with a 7-byte header that begins with a constant prefix. The total packet length
 * is a 4-byte integer stored at offsets 3 to 6 of the header.
 */
package com.valrirex.protocol.common.framing;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolConstants;

import java.io.InputStream;

public final class WideHeaderReader extends PacketReader
{

    public WideHeaderReader(InputStream input)
    {
        super(input);
    }

    @Override
    public final boolean isValidHeader(byte data[], int start)
    {
        return ByteUtils.matchesAt(ProtocolConstants.WIDE_HEADER, 0, data, start, ProtocolConstants.WIDE_HEADER.length);
    }

    @Override
    public final int parseLength(byte data[], int start)
    {
        byte temp[] = new byte[4];
        // Takes exactly the four length bytes; ByteUtils.bytesToInt decides the byte order used to
        // combine them.
        System.arraycopy(data, start + 3, temp, 0, 4);
        return ByteUtils.bytesToInt(temp);
    }

    @Override
    public final int headerLength()
    {
        return 7;
    }
}
