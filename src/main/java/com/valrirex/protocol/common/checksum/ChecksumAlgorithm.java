package com.valrirex.protocol.common.checksum;

/**
 * 检校算法
 **/
public interface ChecksumAlgorithm {

    /**
     * @param data  数据包
     * @param staff 算法所需的额外参数
     * @return 4字节检验和
     */
    byte[] compute(byte[] data, byte[]... staff);

    /**
     * 以流水号和秘钥为额外参数计算检验和
     */
    default byte[] computeChecksum(byte[] data, byte[] serial, byte[] key) {
        return compute(data, serial, key);
    }
}
