/*
 * Builds CommonDevice objects either from an id string with a hex state or from raw protocol
 * bytes. The class is chosen from the category, parsed from the id's first two characters, and,
 * within category 0, from the type. Combinations it does not know go to an optional
 * FallbackParser. The common fields are then applied, and the state is decoded, falling back to
 * the device's default state. Thin static wrappers expose mask building and parsing, and bitwise
 * state merging. Deprecated helpers add or strip a two-byte category/type header.
 */
package com.valrirex.protocol.common.device;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.device.entity.AirPurifierDevice;
import com.valrirex.protocol.common.device.entity.NHAirPurifierDevice;
import com.valrirex.protocol.common.device.entity.PlugDevice;
import com.valrirex.protocol.common.device.entity.SKGAirPurifierDevice;
import com.valrirex.protocol.logging.Log2;

import java.io.IOException;
import java.util.List;

public final class DeviceFactory
{

    /**
     * Process-wide and shared by every caller of createDeviceInternal; while it is null, unknown
     * device types end in an IOException.
     */
    private static FallbackParser parser;

    /**
     * A null or empty list returns null without asking the device.
     */
    public static byte[] buildMask(CommonDevice device, List<Integer> newStates)
        throws IOException
    {
        if (newStates != null && newStates.size() != 0)
            return device.writeMask(newStates);
        else
            return null;
    }

    /**
     * A null or empty array returns null without asking the device.
     */
    public static List<Integer> parseMask(CommonDevice device, byte newState[])
        throws IOException
    {
        if (newState != null && newState.length != 0)
            return device.readMask(newState);
        else
            return null;
    }

    public static byte[] mergeState(CommonDevice device, byte mask[], byte newState[])
        throws IOException
    {
        return device.generateState(mask, newState);
    }

    /**
     * Writes into oldState in place and returns that same array. When the mask is null or empty,
     * or its length differs from oldState (a warning is logged), the array is returned unchanged.
     * newState must be at least as long as oldState.
     */
    public static byte[] mergeStateWithMask(byte oldState[], byte mask[], byte newState[])
        throws Exception
    {
        if (mask != null && mask.length != 0)
        {
            if (mask.length != oldState.length)
            {
                Log2.log("generate new state error: mask length is not equals with oldState length", Log2.LEVEL_WARN);
            } else
            {
                for (int i = 0; i < oldState.length; i++)
                    oldState[i] = (byte)(oldState[i] & ~mask[i] | mask[i] & newState[i]);

                return oldState;
            }
        }
        return oldState;
    }

    public static byte[] encodeState(CommonDevice device)
        throws IOException
    {
        return device.writeState();
    }

    /**
     * The state arrives as a hex string and is converted to bytes. Null center or online flags
     * count as false.
     */
    public static CommonDevice createDevice(String id, int type, Boolean center, Boolean online, String state, String defaultState)
        throws IOException
    {
        byte stateBytes[] = null;

        if (state != null)
            stateBytes = ByteUtils.hexToBytes(state);

        CommonDevice commondevice = createDeviceInternal(id, type, center == null ? false : center.booleanValue(), online == null ? false : online.booleanValue(), stateBytes, defaultState);

        return commondevice;
    }

    /**
     * deviceId must be exactly 7 bytes and is converted to a hex id. Only the value 1 means true
     * for center and online. deviceType is a signed byte, so values above 127 reach the switch as
     * negative numbers.
     */
    public static CommonDevice createDeviceFromData(byte deviceId[], byte deviceType, byte center, byte online, byte deviceValues[])
        throws Exception
    {
        if (deviceId.length != 7)
            throw new Exception("data is illegal");
        
        return createDeviceInternal(ByteUtils.bytesToHexOrNull(deviceId), deviceType, center == 1, online == 1, deviceValues, null);
    }

    @Deprecated
    public static byte[] encodeWithHeader(CommonDevice device)
        throws IOException
    {
        // The body from write() already contains category and type, so they appear both in the
        // header and in the body.
        byte deviceData[] = device.write();
        byte header[] = new byte[deviceData.length + 2];
        header[0] = (byte)device.getCategory();
        header[1] = (byte)device.getType();
        System.arraycopy(deviceData, 0, header, 2, deviceData.length);
        return header;
    }

    @Deprecated
    public static CommonDevice decodeWithHeader(byte data[])
        throws Exception
    {
        // Data must be longer than 10 bytes. Byte 0 is the category and byte 1 the type, and the
        // rest goes to the device's read.
        if (data != null && data.length > 10)
        {
            byte category = data[0];
            byte type = data[1];
            byte deviceData[] = ByteUtils.subBytes(data, 2, data.length - 2);
            switch (category)
            {
            case 0: // '\0'
                // Category 0 with type 0 or 7, and any category 1 data, all decode to PlugDevice.
                switch (type)
                {
                case 0: // '\0'
                    return (new PlugDevice()).read(deviceData);

                case 7: // '\007'
                    return (new PlugDevice()).read(deviceData);
                }
                // Any other type in category 0 leaves the switch and reaches the exception below.
                break;

            case 1: // '\001'
                return (new PlugDevice()).read(deviceData);
            }
            throw new Exception("Parse error, unkonwn device type");
        } else
        {
            throw new Exception("data is illegal");
        }
    }

    private static CommonDevice createDeviceInternal(String id, int type, boolean center, boolean online, byte state[], String defaultState)
        throws IOException
    {
        byte category;
        try
        {
            // The first two id characters are read as a decimal number; for example, an id
            // starting with "01" gives category 1. A null id, an id shorter than two characters or
            // a non-numeric prefix is wrapped in an IOException.
            category = (byte)Integer.parseInt(id.substring(0, 2));
        }
        catch(Exception t)
        {
            throw new IOException((new StringBuilder("Parse device:")).append(id).append(" error, unkonwn device type:").append(type).toString(), t);
        }
        
        // outside category 0 the category also serves as the type
        int resolvedType = category;
        CommonDevice commondevice = null;
        PlugDevice plugdevice;
        switch (category)
        {
            // Category 1 ignores the passed type; resolvedType stays 1, which matches the type set
            // here.
            case 1: // '\001'
                plugdevice = new PlugDevice(id, null, null, null, online, null);
                plugdevice.setCategory(1);
                plugdevice.setType(1);
                commondevice = plugdevice;
                break;

            case 0: // '\0'
                // Only in category 0 does the caller's type pick the concrete class.
                resolvedType = type;
                switch (type)
                {
                    case 0: // '\0'
                        plugdevice = new PlugDevice(id, id, null, null, online, null);
                        plugdevice.setCategory(0);
                        plugdevice.setType(0);
                        commondevice = plugdevice;
                        break;

                    case 7: // '\007'
                        plugdevice = new PlugDevice(id, id, null, null, online, null);
                        plugdevice.setCategory(0);
                        plugdevice.setType(7);
                        commondevice = plugdevice;
                        break;

                    case 24: // '\030'
                    	AirPurifierDevice airpurifierdevice = new AirPurifierDevice(id, id, null, null, null, online, false, 0, 0, false);
                    	airpurifierdevice.setCategory(0);
                    	airpurifierdevice.setType(24);
                        commondevice = airpurifierdevice;
                        break;

                    case 25: // '\031'
                        NHAirPurifierDevice nhairpurifierdevice = new NHAirPurifierDevice(id, id, null, null, online, false, 0, 0, false, false, 0);
                        nhairpurifierdevice.setCategory(0);
                        nhairpurifierdevice.setType(25);
                        commondevice = nhairpurifierdevice;
                        break;

                    case 32: // ' '
                        SKGAirPurifierDevice skgairpurifierdevice = new SKGAirPurifierDevice();
                        skgairpurifierdevice.setPid(id);
                        skgairpurifierdevice.setCategory(0);
                        skgairpurifierdevice.setType(32);
                        commondevice = skgairpurifierdevice;
                        break;
                }
            	break;
        }
        // The fallback is consulted only when no built-in case matched, and it receives the
        // resolved type and the state as hex.
        if (commondevice == null && parser != null)
            commondevice = parser.parseFromDevice(id, resolvedType, ByteUtils.bytesToHexOrNull(state));
        if (commondevice == null)
            throw new IOException((new StringBuilder("Parse device:")).append(id).append(" error, unkonwn device type:").append(type).toString());
        // These setters run after construction, so their values override anything the constructors
        // or the fallback parser set.
        commondevice.setId(id);
        commondevice.setOnline(online);
        commondevice.setCenter(center);
        commondevice.setType(resolvedType);
        commondevice.setCategory(category);
        // A null or empty state, or one that readState rejects with an exception, makes the device
        // apply defaultState instead.
        if (state != null && state.length > 0)
        {
            try
            {
                commondevice.readState(state);
            }
            catch(Exception t)
            {
                Log2.log("Parse device state error, use device default state", Log2.LEVEL_FATAL, t);
                commondevice.defaultState(defaultState);
            }
        } else
        {
            Log2.log("Device state is null, use device default state", Log2.LEVEL_WARN);
            commondevice.defaultState(defaultState);
        }
        
        return commondevice;
    }

    /**
     * Replaces the single shared fallback; passing null turns fallback parsing off.
     */
    public static void setParser(FallbackParser p)
    {
        parser = p;
    }

    public interface FallbackParser
    {
        CommonDevice parseFromDevice(String id, int type, String state);
    }

}
