/*
 * Provides static helpers for the protocol's byte-level formats: it converts ints, shorts, chars,
 * longs, floats and doubles to and from byte arrays with the low byte first, and converts bytes to
 * and from hex text and dotted IP text. It also gzips and un-gzips data, and reads and writes
 * one-byte-length strings, booleans, enums and doubles on streams. It escapes message bodies so
 * the first byte of ProtocolConstants.APP_HEADER never appears inside them, and decode reverses
 * encode. No state is shared beyond the ESCAPE constant. The stream format carries no field tags,
 * so writeX and readX calls must come in the same order on both ends.
 */
package com.valrirex.protocol.common;

import com.valrirex.protocol.logging.Log2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** 工具类 **/
public final class ByteUtils {
    /**
     * 比较source从sourceOffset起与target从targetOffset起的length个字节是否全部相同
     *
     * @param source       源数组
     * @param sourceOffset 源数组起始位置
     * @param target       目标数组
     * @param targetOffset 目标数组起始位置
     * @param length       比较的字节数
     * @return 全部相同返回true
     */
    public static boolean matchesAt(final byte source[], int sourceOffset, final byte target[], int targetOffset, int length) {

        // The caller must keep both ranges inside their arrays, because an overrun throws
        // ArrayIndexOutOfBoundsException. A length of zero or less returns true without reading
        // anything.
        for (int i = 0; i < length; i++) {
            if (source[sourceOffset + i] != target[targetOffset + i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * 4字节大小的整形数转为4个字节的byte数组
     *
     * @param i 整数
     * @return 字节数组
     */
    public static final byte[] intToBytes(final int i) {
        return intToBytes(i, 4);
    }

    /**
     * 整数转为byte数组，注意高字节在后，低字节在前
     *
     * @param i   整数
     * @param len 输出数组的内容长度，小于4，则表示截去高字节，大于4或不大于0则按4处理
     * @return 字节数组
     */
    public static final byte[] intToBytes(final int i, int len) {
        // An out-of-range length falls back to all four bytes. For example, len 2 with i =
        // 0x12345678 yields {0x78, 0x56}, which drops the two high bytes.
        if (len > 4 || len <= 0) len = 4;
        final byte rst[] = new byte[len];
        int ii = i;

        // 从低字节到高字节循环，高字节在后
        for (int m = 0; m < len; m++) {
            // Byte m holds bits 8m to 8m+7, so 0x01020304 becomes {04, 03, 02, 01}. The cast keeps
            // only the low eight bits of each shift.
            rst[m] = (byte) (ii >>> (m * 8));
        }
        return rst;
    }

    /**
     * 字节数组转为整型
     */
    public static final int bytesToInt(final byte[] bytes) {
        int rst = 0;
        if (bytes == null) return rst;

        int len = bytes.length;
        // Only the first four bytes count. A shorter array fills only the low bytes, so {0xFF}
        // gives 255 with no sign extension, and an empty array gives 0.
        if (len > 4) len = 4;

        for (int i = 0; i < len; i++) {
            // Masking with 0xFF stops a negative byte from sign-extending over the higher bits
            // before the OR.
            rst |= ((bytes[i] & 0xFF) << (i * 8));
        }
        return rst;
    }

    /**
     * 字节数组转换为16位的数字,本方法只获取2个元素字节
     */
    public static final short bytesToShort(final byte[] bytes) {
        // An array shorter than two bytes gives 0, and bytes past index 1 are ignored. bytes[0] is
        // the low byte, so {0x34, 0x12} gives 0x1234.
        if (bytes == null || bytes.length < 2) return 0;
        final int a = ((int) bytes[0]) & 0xFF;
        int b = ((int) bytes[1]) & 0xFF;
        return (short) (a | (b << 8));
    }

    /**
     * 从src拷贝内容出来
     */
    public static byte[] subBytes(byte[] src, int begin, int len) {
        // Null input returns null. A negative begin is treated as 0, but a negative len returns
        // null. A range past the end throws from System.arraycopy.
        if (src == null) return src;
        if (begin < 0) begin = 0;
        if (len < 0) return null;

        final byte rs[] = new byte[len];
        System.arraycopy(src, begin, rs, 0, len);
        return rs;
    }

    /**
     * 连接两个字节数组
     */
    public static byte[] concat(byte[] a, byte[] b) {
        // When one side is null, the other array itself is returned rather than a copy, so writes
        // to the result reach the caller's array. When both are null the result is null.
        if (a == null) return b;
        if (b == null) return a;
        byte[] rs = new byte[a.length + b.length];
        for (int i = 0; i < a.length; i++) {
            rs[i] = a[i];
        }

        for (int i = 0; i < b.length; i++) {
            rs[a.length + i] = b[i];
        }
        return rs;
    }

    /**
     * 从src的第begin个元素开始拷贝cplen个元素到des的第dbegin个元素中
     */
    public static void copyBytes(byte[] src, int begin, byte[] des, int dbegin, int cplen) {
        // Null arrays, bad ranges and overlapping ranges all behave exactly as System.arraycopy
        // specifies.
        System.arraycopy(src, begin, des, dbegin, cplen);
    }

    /**
     * 字节数组转十六进制字符串
     *
     * @param b 要转换的字节数组
     */
    public static String bytesToHex(byte[] b) {
        final StringBuilder sb = new StringBuilder("");
        String temp;
        if (b != null && b.length > 0) {
            for (int i = 0; i < b.length; i++) {
                // toHexString of the masked byte gives one or two lowercase digits. Single digits
                // get a leading '0' so every byte takes two characters; for example, 0x0A becomes
                // "0A" after upper-casing.
                temp = Integer.toHexString(b[i] & 0xFF);
                if (temp.length() == 1) sb.append(0);
                sb.append(temp);
            }
            return sb.toString().toUpperCase();
        }
        // Null input and empty input both give an empty string.
        return "";
    }


    /**
     * 类型+字符串体
     *
     * @param type 类型
     * @param body 字符串
     */
    public static byte[] packTypeAndString(byte type, String body) {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The type byte always comes first, so a null body yields a one-byte array. getBytes uses
        // the platform default charset, so the reader must use the same charset.
        bos.write(type);
        try {
            if (body != null) bos.write(body.getBytes());
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return bos.toByteArray();
        } finally {
            try {
                bos.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * gzip压缩
     *
     * @param data 要压缩的数据
     */
    public static byte[] gzipCompress(byte[] data) {
        byte[] rs = null;
        try {
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // finish writes the last deflated data and the gzip trailer before the buffer is read.
            // On any exception the trace is printed and null is returned.
            final GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(data);
            gzip.finish();
            gzip.close();
            rs = bos.toByteArray();
            bos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return rs;
    }

    /**
     * gzip解压
     *
     * @param in 要解压的字节
     */
    public static byte[] gzipDecompress(byte[] in) {
        byte[] rs = null;
        try {
            // Null input or non-gzip input throws inside the try and yields null. rs is assigned
            // only after the loop, so any bytes decompressed before a mid-stream error are
            // dropped.
            ByteArrayInputStream bi = new ByteArrayInputStream(in);
            final GZIPInputStream gzin = new GZIPInputStream(bi);
            final byte[] buf = new byte[1024];
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();

            int num;
            // The loop reads in 1024-byte chunks until read returns -1, so the output size is not
            // bounded by the buffer.
            while ((num = gzin.read(buf, 0, buf.length)) != -1) {
                bos.write(buf, 0, num);
            }

            rs = bos.toByteArray();

            bos.flush();
            bos.close();
            gzin.close();
            bi.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rs;
    }

    /**
     * 对象的描述
     */
    public static String describe(Object obj) {
        if (obj == null) return null;

        // This produces text such as "Integer:{ 5 }" from the runtime simple class name and
        // toString. Null input gives null.
        return obj.getClass().getSimpleName() + ":{ " + obj + " }";
    }

    /**
     * ip字符串（127.0.0.1）转字节数组形式
     *
     * @param ip ip字符串
     */
    public static byte[] ipToBytes(String ip) {
        byte[] rs = null;
        if (ip != null) {
            // split takes a regex, so the dot is escaped. Only the first four parts are used and
            // extra parts are ignored. Fewer than four parts gives null.
            final String[] parts = ip.split("\\.");
            if (parts.length >= 4) {
                rs = new byte[4];
                try {
                    for (int j = 0; j < 4; j++) {
                        // The cast keeps the low eight bits, so "200" is stored as (byte) -56. A
                        // non-numeric part throws and makes the whole result null.
                        rs[j] = (byte) Integer.parseInt(parts[j]);
                    }
                } catch (Exception ex) {
                    rs = null;
                }
            }
        }

        return rs;

    }

    /**
     * ip字节形式转字符串形式
     */
    public static String bytesToIp(byte[] ipBytes) {
        String rs = null;
        if (ipBytes != null && ipBytes.length >= 4) {
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                // Masking turns the signed bytes back into 0-255, so (byte) -56 prints as 200. A
                // dot follows every octet, and the trailing dot is removed after the loop.
                sb.append(ipBytes[i] & 0xFF)
                        .append(".");
            }
            sb.deleteCharAt(sb.length() - 1);
            rs = sb.toString();
        }
        return rs;
    }

    /**
     * 将hex转换为2进制
     *
     * @param s hex字符串
     */
    public static byte[] hexToBytes(String s) {
        if (s == null) return null;

        int len = s.length();
        try {
            // Each pair of characters yields one byte, high nibble first, so "1F" gives 0x1F. With
            // an odd-length string, charAt(i + 1) runs past the end; the exception is caught and
            // logged, and null is returned.
            byte[] data = new byte[len / 2];
            for (int i = 0; i < len; i += 2) {
                data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
            }
            return data;
        } catch (Exception e) {
            Log2.log("[Utils] hex2Bytes error for input string:" + s, Log2.LEVEL_WARN, e);
        }
        return null;
    }

    /**
     * 字节数组转字符串（十六进制），null返回null
     */
    public static String bytesToHexOrNull(byte[] b) {
        // Behaves like bytesToHex except that null stays null instead of becoming "".
        return b == null ? null : bytesToHex(b);
    }

    /**
     * 字符串（十六进制）转字节数组，null返回null
     */
    public static byte[] hexStringToBytes(String s) {
        return hexToBytes(s);
    }

    /** 数据体中的转义字节 */
    private static final byte ESCAPE = (byte) 0xAB;

    /**
     * 数据体转义，使包头字节0xAA不出现在数据体中：0xAA写为0xAB 0x01，0xAB写为0xAB 0x02
     */
    public static byte[] encode(byte[] data) {
        // Each header byte or ESCAPE byte in the input becomes two bytes, so the output grows by
        // one byte per such value; the extra 16 only sets the initial capacity. For example,
        // {APP_HEADER[0], 0x10} encodes to {0xAB, 0x01, 0x10}.
        if (data == null) return null;
        final ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length + 16);
        for (byte b : data) {
            if (b == ProtocolConstants.APP_HEADER[0] || b == ESCAPE) {
                bos.write(ESCAPE);
                // The second byte records which value was escaped: 0x02 for ESCAPE itself, 0x01
                // for the header byte.
                bos.write(b == ESCAPE ? 0x02 : 0x01);
            } else {
                bos.write(b);
            }
        }
        return bos.toByteArray();
    }

    /**
     * 数据体反转义，encode的逆过程
     */
    public static byte[] decode(byte[] data) {
        if (data == null) return null;
        final ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
        for (int i = 0; i < data.length; i++) {
            // An escape byte also consumes the byte after it, and any follower other than 0x02
            // decodes as the header byte. A lone ESCAPE at the very end is copied as it is.
            if (data[i] == ESCAPE && i + 1 < data.length) {
                bos.write(data[++i] == 0x02 ? ESCAPE : ProtocolConstants.APP_HEADER[0]);
            } else {
                bos.write(data[i]);
            }
        }
        return bos.toByteArray();
    }

    /**
     * 测试二进制数组的内容长度是否合乎要求
     */
    public static boolean hasLength(byte[] bytes, int len) {
        // Null input, or any length other than len, returns false.
        return ((bytes != null) && (bytes.length == len));
    }

    /**
     * 安全获取二进制数组长度，null数组长度为0
     *
     * @param bytes 二进制数组
     */
    public static int safeLength(byte[] bytes) {
        return bytes == null ? 0 : bytes.length;
    }


    /**
     * 写入字符串,null写入长度0,不支持超过255个字符串的内容
     *
     * @throws IOException
     */
    public static void writeString(OutputStream op, String str) throws IOException {
        if (str == null) {
            // The length prefix is one byte, since write(int) keeps only the low eight bits, so
            // the format holds encoded lengths of 0-255. The limit applies to the encoded bytes,
            // not to the characters. Null and "" both write 0.
            op.write(0);
        } else {
            final byte[] bytes = str.getBytes();
            op.write(bytes.length);
            op.write(bytes);
        }
    }

    /**
     * 读取字符串
     *
     * @throws IOException
     */
    public static String readString(InputStream in) throws IOException {
        // read returns -1 at end of stream, so end of stream and a zero length both give null.
        // This means a string written as "" reads back as null.
        final int len = in.read();
        if (len <= 0) {
            return null;
        } else {
            final byte[] buf = new byte[len];
            // readFully loops because a single read may return fewer bytes than requested.
            readFully(in, buf);
            return new String(buf);
        }
    }

    /**
     * Fills buf with repeated reads and stops at end of stream without throwing, which leaves any
     * unfilled tail as zeros.
     */
    private static void readFully(InputStream in, byte[] buf) throws IOException {
        int n = 0;
        while (n < buf.length) {
            final int r = in.read(buf, n, buf.length - n);
            if (r < 0) break;
            n += r;
        }
    }

    /**
     * 写入byte到流中
     *
     * @throws IOException
     */
    public static void writeByte(OutputStream op, byte b) throws IOException {
        op.write(new byte[]{b});
    }

    /**
     * 读取一个byte
     *
     * @throws IOException
     */
    public static byte readByte(InputStream in) throws IOException {
        final byte[] tmp = new byte[1];
        // At end of stream read returns -1 and leaves tmp as {0}, so 0 is returned.
        in.read(tmp);
        return tmp[0];
    }

    /**
     * 在OutputStream中写字节
     *
     * @throws IOException
     */
    public static void writeInt(OutputStream op, int i) throws IOException {
        // Only the low eight bits are written as a single byte, so 300 is written as 44. Read it
        // back with readUnsignedByte.
        op.write(i);
    }

    /**
     * 在InputStream中读取一个字节
     *
     * @return 返回值已经做了转换
     * @throws IOException
     */
    public static int readUnsignedByte(InputStream in) throws IOException {
        // Returns 0-255, or -1 at end of stream.
        return in.read();
    }

    /**
     * 在OutputStream中写一个bool变量
     *
     * @param b  TRUE写入1,FALSE写入0
     * @throws IOException
     */
    public static void writeBoolean(final OutputStream os, boolean b) throws IOException {
        os.write(b ? 1 : 0);

    }

    /**
     * 从InputStream在读取一个bool变量
     *
     * @throws IOException
     */
    public static boolean readBoolean(final InputStream in) throws IOException {
        // Any non-zero byte counts as true, including the -1 returned at end of stream.
        return in.read() != 0;
    }

    /**
     * 在OutputStream中写一个枚举
     *
     * @param os    流对象
     * @param enum1 枚举
     * @throws IOException
     */
    public static void writeEnum(final OutputStream os, Enum<?> enum1) throws IOException {
        // The enum is stored by its name, so reordering constants keeps old data readable but
        // renaming a constant does not. A null enum throws NullPointerException.
        writeString(os, enum1.name());
    }

    /**
     * 在InputStream中读取一个枚举对象
     *
     * @param in   流
     * @param type 枚举类型
     * @return 枚举对象
     * @throws IOException
     */
    public static <T extends Enum<T>> T readEnum(final InputStream in, Class<T> type) throws IOException {
        final String s = readString(in);
        // A zero-length name makes readString return null, and Enum.valueOf then throws
        // NullPointerException. An unknown name throws IllegalArgumentException.
        return Enum.valueOf(type, s);
    }

    /**
     * 字节流中写入双精度变量
     *
     * @param os  字节流
     * @param num 要写入的值
     * @throws IOException
     */
    public static void writeDouble(final OutputStream os, double num) throws IOException {
        final byte[] bts = new byte[8];
        long lg = Double.doubleToLongBits(num);
        // Writes the low byte first: byteValue keeps the lowest eight bits of lg on each of the
        // eight passes. The layout matches doubleToBytes, and readDouble and bytesToDouble read it
        // back.
        for (int i = 0; i < 8; i++) {
            bts[i] = new Long(lg).byteValue();
            lg >>= 8;
        }

        os.write(bts);
    }

    /**
     * 字节流中读取双精度值
     *
     * @throws IOException
     */
    public static double readDouble(final InputStream in) throws IOException {
        final byte[] bts = new byte[8];
        readFully(in, bts);
        long ret = bts[0] & 0xFF;
        // Casting a negative byte to long sign-extends it. Each mask cuts the fill above the
        // byte's own position; for example, (byte) 0x80 shifted by 8 is masked down to 0x8000.
        ret |= ((long) bts[1] << 8) & 0xFFFF;
        ret |= ((long) bts[2] << 16) & 0xFFFFFF;
        ret |= ((long) bts[3] << 24) & 0xFFFFFFFFL;
        ret |= ((long) bts[4] << 32) & 0xFFFFFFFFFFL;
        ret |= ((long) bts[5] << 40) & 0xFFFFFFFFFFFFL;
        ret |= ((long) bts[6] << 48) & 0xFFFFFFFFFFFFFFL;
        // The top byte needs no mask, because its sign-extension bits shift out past bit 63.
        ret |= ((long) bts[7] << 56);
        return Double.longBitsToDouble(ret);

    }

    /**
     * 从bytes的第offest个元素开始起算，取得long型数据
     */
    public static long bytesToLong(byte[] bytes, final int offset) {
        // bytes[offset] is the lowest byte, matching longToBytes. Indexes offset through offset+7
        // must lie inside the array.
        return (((long) bytes[offset + 7] & 0xFF) << 56) | //
                (((long) bytes[offset + 6] & 0xFF) << 48) | //
                (((long) bytes[offset + 5] & 0xFF) << 40) | //
                (((long) bytes[offset + 4] & 0xFF) << 32) | //
                (((long) bytes[offset + 3] & 0xFF) << 24) | //
                (((long) bytes[offset + 2] & 0xFF) << 16) | //
                (((long) bytes[offset + 1] & 0xFF) << 8) | //
                (((long) bytes[offset + 0] & 0xFF) << 0); //
    }

    /**
     * 从char转为字节数组（高位在后，低位在前）
     */
    public static byte[] charToBytes(final char c) {
        int i = c;

        final byte[] bs = new byte[2];
        // Writes the low byte first, so 'A' (0x41) gives {0x41, 0x00}. Read it back with
        // bytesToChar.
        for (int k = 0; k < bs.length; k++) {
            bs[k] = new Integer(i & 0xFF).byteValue();
            i >>= 8;
        }

        return bs;
    }

    /**
     * 将byte数组转为char
     *
     * @param bytes  （高位在后，低位在前）
     * @param offset 从第offset个元素为起始的2个元素
     */
    public static char bytesToChar(byte[] bytes, int offset) {

        int rs = 0;

        // 高字节部分
        if (bytes[offset + 1] >= 0) {
            rs += bytes[offset + 1];
        } else {
            rs += bytes[offset + 1] + 256;
        }
        rs *= 256;

        // 低字节部分
        if (bytes[offset] >= 0) {
            rs += bytes[offset];
        } else {
            rs += bytes[offset] + 256;
        }

        return (char) rs;
    }

    /**
     * 转换float到字节数组
     *
     * @param f 要转换的float
     * @return 字节数组
     */
    public static byte[] floatToBytes(float f) {
        final byte[] bs = new byte[4];
        int ln = Float.floatToIntBits(f);
        for (int i = 0; i < bs.length; i++) {
            // byteValue keeps the low eight bits of ln on each pass, and four passes cover all 32
            // bits, low byte first.
            bs[i] = new Integer(ln).byteValue();
            ln >>= 8;
        }
        return bs;

    }

    /**
     * @brief 从字节数组到float
     * 以offset为元素起始，取4个元素进行转换
     */
    public static float bytesToFloat(byte[] bytes, final int offset) {
        long rst = 0xFF & bytes[offset + 0];
        // The int shift of a negative byte sign-extends, so each mask keeps only the bits up to
        // that byte's position.
        rst |= 0xFFFF & (bytes[offset + 1] << 8);
        rst |= 0xFFFFFF & (bytes[offset + 2] << 16);
        // rst is a long, so the shifted int is sign-extended when it is promoted. The long mask
        // keeps the low 32 bits, and the (int) cast then recovers the exact float bit pattern.
        rst |= 0xFFFFFFFFL & (bytes[offset + 3] << 24); //注意这个很重要

        return Float.intBitsToFloat((int) rst);
    }

    /**
     * 转换double到字节数组
     *
     * @param d 要转换的double
     * @return 字节数组
     */
    public static byte[] doubleToBytes(double d) {
        final byte[] bs = new byte[8];
        long ln = Double.doubleToLongBits(d);
        for (int i = 0; i < bs.length; i++) {
            // Uses the same layout as writeDouble but returns an array instead of writing to a
            // stream.
            bs[i] = new Long(ln).byteValue();
            ln >>= 8;
        }

        return bs;

    }

    /**
     * 字节数组转双精度数
     *
     * @param bytes 字节数组
     * @return 双精度数
     */
    public static double bytesToDouble(byte[] bytes) {
        // Same assembly as readDouble, using the first eight elements. An array shorter than eight
        // elements throws.
        long ret = bytes[0] & 0xFF;
        ret |= ((long) bytes[1] << 8) & 0xFFFF;
        ret |= ((long) bytes[2] << 16) & 0xFFFFFF;
        ret |= ((long) bytes[3] << 24) & 0xFFFFFFFFL;
        ret |= ((long) bytes[4] << 32) & 0xFFFFFFFFFFL;
        ret |= ((long) bytes[5] << 40) & 0xFFFFFFFFFFFFL;
        ret |= ((long) bytes[6] << 48) & 0xFFFFFFFFFFFFFFL;
        ret |= ((long) bytes[7] << 56);

        return Double.longBitsToDouble(ret);
    }

    /**
     * 整数截取最低字节转为byte
     */
    public static final byte intToByte(int i) {
        // Keeps the low eight bits, so 300 becomes 44.
        return (byte) i;
    }

    /**
     * @brief 根据无符号型的概念取得byte对应到整数(int类型)，注意只有一个字节！
     */
    public static final int unsignedByte(byte b) {
        // For example, (byte) -1 gives 255.
        return b & 0xFF;
    }


    /**
     * 将value转为8字节的字节数组。
     *
     * @return value的字节数组
     */
    public static byte[] longToBytes(long value) {
        byte[] buf = new byte[8];
        // The signed shifts do no harm, because each cast keeps only eight bits. buf[0] is the
        // lowest byte, matching bytesToLong(buf, 0).
        buf[7] = (byte) (value >> 56);
        buf[6] = (byte) (value >> 48);
        buf[5] = (byte) (value >> 40);
        buf[4] = (byte) (value >> 32);
        buf[3] = (byte) (value >> 24);
        buf[2] = (byte) (value >> 16);
        buf[1] = (byte) (value >> 8);
        buf[0] = (byte) (value >> 0);
        return buf;
    }

    /**
     * short转字节数组
     */
    public static final byte[] shortToBytes(short s) {
        final byte[] ln = new byte[2];
        // Writes the low byte first, matching bytesToShort. Whether the shift is signed or
        // unsigned makes no difference after the cast.
        ln[0] = (byte) s; //最低位
        ln[1] = (byte) (s >>> 8); //从最低位起的第二个字节
        return ln;
    }

    /**
     * @brief 根据无符号型的概念取得byte对应到整数(int类型)，注意只有一个字节！
     */
    public static final int unsignedByte2(byte b) {
        // Same result as unsignedByte.
        return b & 0xFF;
    }

}
