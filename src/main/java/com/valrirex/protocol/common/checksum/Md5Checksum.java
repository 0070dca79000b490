/*
 * Computes a four-byte checksum from the MD5 digest of a message body. Bytes 9 through 12 of the
 * body are zeroed first, so a stored checksum there does not affect its own recomputation. The
 * method changes the caller's array in place.
 */
package com.valrirex.protocol.common.checksum;

import java.security.MessageDigest;

/**
 * MD5检校算法
 * 清空检校位后求MD5摘要，取摘要中下标为4的倍数的字节组成4字节检验和
 **/
public final class Md5Checksum implements ChecksumAlgorithm {

    /**
     * @param data  去掉头和尾的Msg二进制（原始字节）
     * @param staff 额外参数，默认有2个
     *              staff[0]=headBuf 头缓冲
     *              staff[1]=footBuf 尾巴缓冲
     */
    @Override
    public final byte[] compute(final byte[] data, final byte[]... staff) {
        //原始数组清空下标9到12的checksum位
        for (int i = 9, len = i + 4; i < len; i++) {
            data[i] = 0;
        }

        //取得摘要中每4个字节的首字节
        final byte[] ck = new byte[4];
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(data);
            byte[] bts = md5.digest();
            int j = 0;
            for (int i = 0; i < bts.length; i++) {
                // The 16-byte digest gives indexes 0, 4, 8 and 12, which fill ck exactly.
                if ((i % 4) == 0) {
                    ck[j++] = bts[i];
                }
            }
        } catch (Exception e) {
            // If the digest cannot be created, the trace is printed and ck is returned unfilled.
            e.printStackTrace();
        }

        return ck;
    }
}
