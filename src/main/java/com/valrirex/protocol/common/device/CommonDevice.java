/*
 * Serializes a device's base fields (id, pid, category, type, online, center) to a stream or byte
 * array and reads them back in the same fixed order, filling the current instance. Subclasses
 * supply the device-specific state encoding through writeState and readState. generateState starts
 * from the current encoded state and replaces only the bits selected by a mask, so a caller can
 * change some state bits without touching the rest.
 */
package com.valrirex.protocol.common.device;

import com.valrirex.protocol.common.ByteUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public abstract class CommonDevice extends Device
{

    private static final long serialVersionUID = -8436716646545191718L;

    public CommonDevice()
    {
    }

    /**
     * The field order here must match read(InputStream) exactly. Category and type go out through
     * OutputStream.write, so only their low 8 bits are kept.
     */
    protected void write(OutputStream output)
        throws IOException
    {
        ByteUtils.writeString(output, getId());
        ByteUtils.writeString(output, getPid());
        output.write(getCategory());
        output.write(getType());
        ByteUtils.writeBoolean(output, isOnline());
        ByteUtils.writeBoolean(output, isCenter());
    }

    public byte[] write()
        throws IOException
    {
        // 128 is only the starting capacity; the stream grows as needed.
        ByteArrayOutputStream temp = new ByteArrayOutputStream(128);
        write(temp);
        return temp.toByteArray();
    }

    /**
     * Consumes fields in the order write(OutputStream) emits them and returns this same instance.
     * At end of stream, input.read() gives -1, and that value is stored as category or type.
     */
    protected Device read(InputStream input)
        throws IOException
    {
        setId(ByteUtils.readString(input));
        setPid(ByteUtils.readString(input));
        setCategory(input.read());
        setType(input.read());
        setOnline(ByteUtils.readBoolean(input));
        setCenter(ByteUtils.readBoolean(input));
        return this;
    }

    public Device read(byte data[])
        throws IOException
    {
        return read(((InputStream) (new ByteArrayInputStream(data))));
    }

    /**
     * With a null mask or newState, the unmodified current state is returned.
     */
    public byte[] generateState(byte mask[], byte newState[])
        throws IOException
    {
        byte tmp[] = writeState();
        if (mask == null || newState == null)
        {
            return tmp;
        } else
        {
            // Only the first min(tmp.length, mask.length) bytes are merged; newState must have at
            // least that many bytes.
            int len = tmp.length - mask.length >= 0 ? mask.length : tmp.length;
            for (int i = 0; i < len; i++)
                tmp[i] = (byte)(tmp[i] & ~mask[i] | mask[i] & newState[i]);

            return tmp;
        }
    }

    public abstract Device readState(byte data[])
        throws IOException;

    public byte[] writeMask(List<Integer> masks)
        throws IOException
    {
        return null;
    }

    public List<Integer> readMask(byte data[])
        throws IOException
    {
        return null;
    }

    public abstract byte[] writeState()
        throws IOException;

    /**
     * No-op by default, so without an override a device keeps whatever state its constructor left.
     */
    public void defaultState(String s)
    {
    }
}
