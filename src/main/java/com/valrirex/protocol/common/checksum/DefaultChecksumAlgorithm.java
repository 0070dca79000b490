/*
 * Computes a four-byte checksum over a message body and writes it into body bytes 6 to 9. Those
 * bytes are zeroed first so the stored value cannot feed into its own sum.
 */
package com.valrirex.protocol.common.checksum;

/**
 * 默认检校算法
 * 按字序累加，再加上头、尾缓冲的字节与前一个检验字节
 **/
public final class DefaultChecksumAlgorithm implements ChecksumAlgorithm {

    /**
     * @param data  去掉头和尾的Msg二进制（原始字节）
     * @param staff 额外参数，默认有2个
     *              staff[0]=headBuf 头缓冲
     *              staff[1]=footBuf 尾巴缓冲
     */
    @Override
    public final byte[] compute(final byte[] data, final byte[]... staff) {
        final byte[] rst = new byte[4]; //注意是4位
        //原始数组清空检校码以免对检校码进行干扰
        data[9] = data[8] = data[7] = data[6] = 0;
        final byte[] sum = new byte[4]; //检校和
        //按字构造字序累加
        for (int j = 0; j < 4; j++) {

            // Lane j sums bytes j, j+4, j+8 and so on, and byte addition wraps modulo 256.
            for (int i = j; i < data.length; i += 4) {
                sum[j] += data[i];
            }
        }

        // staff must hold two arrays, headBuf of at least two bytes and footBuf of at least four,
        // and data needs at least ten bytes. Otherwise indexing throws.
        final byte[] headBuf = staff[0]; //head二进制
        final byte[] footBuf = staff[1]; //foot二进制
        //相加排列，并写回原始数组的检校位
        rst[0] = data[6] = (byte) (sum[0] + headBuf[1] + footBuf[0]);

        // Each result byte also adds the byte before it, so a change in any lane also changes
        // every later byte.
        rst[1] = data[7] = (byte) (sum[1] + headBuf[1] + footBuf[1] + rst[0]);

        rst[2] = data[8] = (byte) (sum[2] + headBuf[1] + footBuf[2] + rst[1]);

        rst[3] = data[9] = (byte) (sum[3] + headBuf[1] + footBuf[3] + rst[2]);

        return rst;
    }

}
