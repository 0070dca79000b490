/*
 * Frames packets with a 4-byte header that must start with one of two constant prefixes. The
 * fourth byte holds the total length as an unsigned value, so a packet is at most 255 bytes
 * including its header.
 */
package com.valrirex.protocol.common.framing;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolConstants;

import java.io.InputStream;

public final class ShortHeaderReader extends PacketReader
{

    public ShortHeaderReader(InputStream input)
    {
        super(input);
    }

    @Override
    public final boolean isValidHeader(byte data[], int start)
    {
        return ByteUtils.matchesAt(ProtocolConstants.SHORT_HEADER_A, 0, data, start, ProtocolConstants.SHORT_HEADER_A.length) || ByteUtils.matchesAt(ProtocolConstants.SHORT_HEADER_B, 0, data, start, ProtocolConstants.SHORT_HEADER_B.length);
    }

    @Override
    public final int parseLength(byte data[], int start)
    {
        // The mask reads the byte as unsigned; for example, 0xC8 gives 200 rather than -56.
        return 0xff & data[start + 3];
    }

    @Override
    public final int headerLength()
    {
        return 4;
    }
}
