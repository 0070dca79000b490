package com.valrirex.protocol.device.cmd;

/**
 * 解析事件：在按命令字分发之前回调，可抛出运行时异常以拒绝该数据包
 */
public interface CommandParseListener {

    /**
     * @param sender   解析器
     * @param cmdByte  命令字
     * @param checksum 数据包中的校验码
     * @param frame    整个数据包
     */
    void doParse(Object sender, byte cmdByte, byte[] checksum, byte[] frame);
}
