/*
 * Returns a fresh zeroed four-byte array for any input, so no checking happens.
 */
package com.valrirex.protocol.common.checksum;

/** 不做检校，返回4字节全0的检验和 **/
public final class DefaultChecksum implements ChecksumAlgorithm {
    @Override
    public final byte[] compute(final byte[] data, final byte[]... staff) {
        return new byte[4];
    }
}
