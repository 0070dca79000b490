/*
 * Holds a socket's sub-type, on/off flag and consumption, and turns them into bytes after the
 * fields of the base device. write() and read() must handle the fields in the same order: base
 * fields, then sub-type, on, then consumption. The state, mask and merge methods only throw, so
 * this device can't use the state protocol. SwitchDevice reuses the whole class and changes only
 * the sub-type.
 */
package com.valrirex.protocol.common.device.entity;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.Device;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 插座.
 *
 */
public class SocketDevice extends CommonDevice {
    /** serialVersionUID. */
    private static final long serialVersionUID = -3468696505229050715L;

    /** 子类型. */
    private int subType;
    /** 开关. */
    private boolean on;
    /** 耗电量. */
    private int consumption;

    /**
     * @return 子类型
     */
    public int getSubType() {
        return subType;
    }

    /**
     * 设置子类型.
     * @param subType 子类型
     */
    public void setSubType(final int subType) {
        this.subType = subType;
    }

    /**
     * @return 开关
     */
    public boolean isOn() {
        return on;
    }

    /**
     * 设置 开关.
     * @param on 开关
     */
    public void setOn(final boolean on) {
        this.on = on;
    }

    /**
     * @return 耗电量
     */
    public int getConsumption() {
        return consumption;
    }

    /**
     * 设置 耗电量.
     * @param consumption 耗电量
     */
    public void setConsumption(final int consumption) {
        this.consumption = consumption;
    }

    /**
     * 构造方法.
     */
    public SocketDevice() {
        // Type 23 with sub-type 1 marks a socket. SwitchDevice keeps type 23 and sets sub-type 2,
        // which is what tells the two apart.
        setType(23);
        setSubType(1);
    }

    /**
     * 构造方法.
     * @param id 设备标志
     * @param pid pid
     * @param name 设备名称
     * @param place 设备所在地
     * @param online 是否在线
     * @param on 开关
     * @param consumption 耗电量
     */
    public SocketDevice(final String id, final String pid, final String name, final String place, final boolean online, final boolean on, final int consumption) {
        // This constructor doesn't call this(), so it has to set type and sub-type itself, just as
        // the no-argument one does.
        setId(id);
        setPid(pid);
        setName(name);
        setPlace(place);
        setOnline(online);
        setType(23);
        setSubType(1);

        setOn(on);
        setConsumption(consumption);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append('(');
        builder.append(super.toString());
        builder.append(", subType:");
        builder.append(getSubType());
        builder.append(", on:");
        builder.append(isOn());
        builder.append(", consumption:");
        builder.append(getConsumption());
        builder.append(')');

        return builder.toString();
    }

    /**
     * 写为字节数组.
     * @return 字节数组
     * @throws IOException 转换失败异常
     */
    @Override
    public byte[] write() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        super.write(out);
        // ByteArrayOutputStream.write(int) keeps only the low eight bits, so sub-type and
        // consumption each take one byte and fit only 0 to 255: a consumption of 300 goes out as
        // 44.
        out.write(getSubType());
        ByteUtils.writeBoolean(out, isOn());
        // Must stay last and match setConsumption(in.read()) in read(), or the fields shift.
        out.write(getConsumption());
        return out.toByteArray();
    }

    /**
     * 从字节数组中读取.
     * @param bytes 字节数组
     * @return 设备
     * @throws IOException 转换失败异常
     */
    @Override
    public Device read(byte[] bytes) throws IOException {
        InputStream in = new ByteArrayInputStream(bytes);
        super.read(in);
        // Each read() returns 0 to 255 and -1 once the stream has run out, so a short array leaves
        // -1 in sub-type and consumption instead of throwing.
        setSubType(in.read());
        setOn(ByteUtils.readBoolean(in));
        setConsumption(in.read());
        return this;
    }

    @Override
    public byte[] writeState() {
        // Calling any state or mask method on a socket or switch throws IllegalStateException, so
        // callers must check the device type first.
        throw new IllegalStateException("Not implement");
    }

    @Override
    public Device readState(byte[] bytes) {
        throw new IllegalStateException("Not implement");
    }

    @Override
    public byte[] writeMask(List<Integer> items) {
        throw new IllegalStateException("Not implement");
    }

    @Override
    public List<Integer> readMask(byte[] mask) {
        throw new IllegalStateException("Not implement");
    }

    @Override
    public byte[] generateState(byte[] mask, byte[] state) {
        throw new IllegalStateException("Not implement");
    }

    /**
     * Does nothing, so the fields keep whatever values they already hold.
     */
    @Override
    public void defaultState(String mask) {

    }
}
